// Stand-in for the host app's entity manager factory for an account's database.
package com.tencent.mobileqq.data;

import com.tencent.mobileqq.persistence.EntityManagerFactory;

public class QQEntityManagerFactory extends EntityManagerFactory {
	public QQEntityManagerFactory(String account) {
		super(account);
	}
}
