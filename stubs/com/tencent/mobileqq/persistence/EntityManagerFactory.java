// Stand-in for the host app's database entity manager factory, named by account.
package com.tencent.mobileqq.persistence;

public abstract class EntityManagerFactory {
	protected final String name;

	protected EntityManagerFactory(String name) {
		this.name = name;
	}
}
