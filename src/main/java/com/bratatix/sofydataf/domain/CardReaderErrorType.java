/*
 * Lists the kinds of card reader failure, each with a string id equal to its constant name; a map
 * built once from values() turns an id back into its constant.
 */
package com.bratatix.sofydataf.domain;

import java.util.HashMap;

import fenmerex.common.annotations.Export;
import fenmerex.common.annotations.NoProguard;

@Export
@NoProguard
public enum CardReaderErrorType {
	UNSPECIFIED("UNSPECIFIED"),
	CONNECTION_FAILED("CONNECTION_FAILED"),
	OPERATION_INTERRUPTED_BY_USER("OPERATION_INTERRUPTED_BY_USER"),
	IPC_ERROR("IPC_ERROR"),
	NOT_PAIRED("NOT_PAIRED");

	private String id;
	private static HashMap<String, CardReaderErrorType> valueMap;

	static {
		valueMap = new HashMap<>();
		for (CardReaderErrorType value : CardReaderErrorType.values()) {
			valueMap.put(value.getId(), value);
		}
	}

	CardReaderErrorType(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}

	/**
	 * Gives null for any unknown id, null included; parseOrNull(t.serialize()) returns t.
	 */
	public static CardReaderErrorType parseOrNull(String id) {
		return (CardReaderErrorType)valueMap.get(id);
	}

	public String serialize() {
		return this.id;
	}
}
