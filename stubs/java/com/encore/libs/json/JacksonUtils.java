// Stand-in for the maker's utility library com.encore.libs: JSON to beans over one shared Jackson ObjectMapper.
package com.encore.libs.json;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

public class JacksonUtils {

	private static final JacksonUtils INSTANCE = new JacksonUtils();

	private final ObjectMapper mapper;

	private JacksonUtils() {
		mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
	}

	public static JacksonUtils shareJacksonUtils() {
		return INSTANCE;
	}

	/**
	 * The object read from json; null for null, empty or unparsable input.
	 */
	public <T> T parseJson2Obj(String json, Class<T> cls) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return mapper.readValue(json, cls);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The list read from a json array; null for null, empty or unparsable input.
	 */
	public <T> List<T> parseJson2List(String json, Class<T> cls) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return mapper.readValue(json, mapper.getTypeFactory().constructCollectionType(List.class, cls));
		} catch (Exception e) {
			return null;
		}
	}
}
