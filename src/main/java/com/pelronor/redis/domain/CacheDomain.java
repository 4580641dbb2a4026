/*
 * Empty serializable type with a fixed serialization version id.
 */
package com.pelronor.redis.domain;

import java.io.Serializable;

public class CacheDomain implements Serializable{

	/**
	 * Fixed id keeps serialized instances compatible across recompiles.
	 */
	private static final long serialVersionUID = -8388315618726602597L;

}
