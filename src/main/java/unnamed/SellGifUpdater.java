/*
 * LoadSellGifTask posts this after a successful download; it shows the downloaded file on the
 * search activity using that task's own fields.
 */
package unnamed;

class SellGifUpdater
    implements Runnable
{
    final LoadSellGifTask downloader;

    public void run()
    {
        com.tencent.device.activities.DeviceSearchActivity.accessShowSellGif(downloader.activity, downloader.file);
    }

    SellGifUpdater(LoadSellGifTask loadsellgiftask)
    {
        super();
        downloader = loadsellgiftask;
    }
}
