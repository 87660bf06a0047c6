/*
 * Comparator that sorts WifiInfoEntity objects by signal through their compareSignal method.
 * compare casts both arguments, so passing any other type throws ClassCastException.
 */
package unnamed;

import com.tencent.device.utils.WifiDeviceBindHelper;
import com.tencent.device.utils.WifiInfoEntity;

import java.util.Comparator;

/**
 * Orders entities by entity2.compareSignal(entity1), the reverse of the entities' own comparison.
 */
public class WifiInfoEntityComparator implements Comparator {
	final WifiDeviceBindHelper helper;
	public WifiInfoEntityComparator(WifiDeviceBindHelper helper) {
		this.helper = helper;
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		WifiInfoEntity entity1= (WifiInfoEntity)obj1;
		WifiInfoEntity entity2 = (WifiInfoEntity) obj2;
		
		// compare delegates to compareEntities, so a caller that already has typed entities can
		// call compareEntities directly and get the same result.
		return compareEntities(entity1, entity2);
	}
	
	public int compareEntities(WifiInfoEntity entity1, WifiInfoEntity entity2){
		return entity2.compareSignal(entity1);
	}
}
