/*
 * Retrofit interface declaring form-encoded POST calls for registration, login, password reset and
 * change, device data and a push counter. Each call sends its arguments as form fields, returns
 * nothing, and delivers the parsed ApiResponse asynchronously to its Callback; paths are relative
 * to the adapter's base URL.
 */
package co.pelnenix.nester.rest.service;

import co.pelnenix.nester.rest.model.ApiResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface NesterMarketService {
	/**
	 * FormUrlEncoded puts email and password in the request body as form fields, not in the URL.
	 */
	@FormUrlEncoded
	@POST("/register")
	public void register(@Field("email") String email , @Field("password") String password , Callback<ApiResponse> response);
	
	@FormUrlEncoded
	@POST("/login")
	public void login(@Field("email") String email , @Field("password") String password, Callback<ApiResponse> response);
	
	@FormUrlEncoded
	@POST("/api/resetpass")
	public void resetpass(@Field("email") String email , Callback<ApiResponse> response);
	
	@FormUrlEncoded
	@POST("/api/resetpass/chg")
	public void changepass(@Field("email") String email , @Field("code") String code, @Field("newpass") String newpass, Callback<ApiResponse> response);
	
	@FormUrlEncoded
	@POST("/saveUserDeviceData")
	public void registerid(@Field("regid") String regid , @Field("language") String language, Callback<ApiResponse> response);
	
	@FormUrlEncoded
	@POST("/api/push/addPushEnterCount")
	public void addpushentercount(@Field("uuid") String uuid , Callback<ApiResponse> response);
	
}
