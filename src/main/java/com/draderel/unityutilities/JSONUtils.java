package com.draderel.unityutilities;

import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts between the JSON that Unity sends and the Bundles that Android SDKs take.
 */
public class JSONUtils
{
	/**
	 * Every value becomes a string, so {"score":120} gives "120" and a nested object its JSON text.
	 */
	public static Bundle toBundle(JSONObject json) throws JSONException
	{
		Bundle bundle = new Bundle();
		Iterator<String> keys = json.keys();
		while (keys.hasNext())
		{
			String key = keys.next();
			bundle.putString(key, json.getString(key));
		}
		return bundle;
	}

	/**
	 * A nested Bundle becomes a nested object; other values are wrapped as JSONObject.wrap does.
	 */
	public static JSONObject toJSON(Bundle bundle) throws JSONException
	{
		JSONObject json = new JSONObject();
		for (String key : bundle.keySet())
		{
			Object value = bundle.get(key);
			json.put(key, value instanceof Bundle ? toJSON((Bundle)value) : JSONObject.wrap(value));
		}
		return json;
	}
}
