/*
 * Identifies one ID sequence by database context plus namespace and key, upper-casing both names
 * at construction so later lookups ignore case. equals and hashCode combine all three values,
 * which lets a descriptor serve as the key of the generator registry.
 */
package com.melsaro.infra.config.idgen;

import com.melsaro.infra.utils.db.pools.DbContext;

/**
 * A class representing a namespace/key pair
 * uniquely identifying an ID sequence
 * 
 */


class IDDescriptor {

	private DbContext _ctx;
	private String _namespace;
	private String _key;


	IDDescriptor(DbContext ctx, String namespace, String key) {
		_ctx = ctx;
		// The upper-cased names are what the ID_CATALOG queries and the metadata column check use;
		// a null namespace or key throws here.
		_namespace = namespace.toUpperCase();
		_key = key.toUpperCase();
	}


	DbContext dbCtx() {
		return _ctx;
	}


	String namespace() {
		return _namespace;
	}


	String key() {
		return _key;
	}


	public int hashCode() {
		return _ctx.hashCode() + _namespace.hashCode() + _key.hashCode();
	}


	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof IDDescriptor))
			return false;
		IDDescriptor other = (IDDescriptor) obj;
		return _ctx.equals(other._ctx) && _namespace.equals(other._namespace) && _key.equals(other._key);
	}


	public String toString() {
		return new StringBuffer().append("Namespace: ").append(namespace()).append("; Key: ").append(key()).append("; DataBase: ").append(dbCtx().toString())
				.toString();
	}

}
