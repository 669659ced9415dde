/*
 * Gson-mapped server reply holding an id, a boolean result flag res and a response string, each
 * bound by its SerializedName key.
 */
package co.pelnenix.nester.rest.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse {
	
	@SerializedName("id")
	private String id;
	@SerializedName("res")
	private boolean res;

	@SerializedName("response")
	private String response;
	
	public String getResponse() {
		return response;
	}
	
	public boolean getRes() {
		return res;
	}
	
	public String getId() {
		return id;
	}

}
