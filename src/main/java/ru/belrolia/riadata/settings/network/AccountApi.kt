package ru.belrolia.riadata.settings.network

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import ru.belrolia.riadata.settings.model.AuthResp
import ru.belrolia.riadata.settings.model.UserResp

/** The account server's requests (e-mail accounts); the token travels as a bearer header. */
interface AccountApi {
    @POST("signin")
    fun signIn(@Body body: Map<String, String>): Call<AuthResp>

    @POST("signup")
    fun signUp(@Body body: Map<String, String>): Call<AuthResp>

    @GET("profile")
    fun profile(@Header("Authorization") auth: String): Call<UserResp>

    @POST("profile")
    fun updateProfile(@Header("Authorization") auth: String, @Body body: Map<String, String>): Call<UserResp>

    @POST("password")
    fun updatePassword(@Header("Authorization") auth: String, @Body body: Map<String, String>): Call<Unit>

    @POST("recover")
    fun recover(@Body body: Map<String, String>): Call<Unit>

    @POST("confirm")
    fun confirm(@Header("Authorization") auth: String): Call<Unit>

    @DELETE("profile")
    fun delete(@Header("Authorization") auth: String): Call<Unit>

    @POST("providers/{id}")
    fun connect(@Header("Authorization") auth: String, @Path("id") id: String, @Body body: Map<String, String>): Call<UserResp>

    @DELETE("providers/{id}")
    fun disconnect(@Header("Authorization") auth: String, @Path("id") id: String): Call<UserResp>

    @POST("avatar")
    fun uploadAvatar(@Header("Authorization") auth: String, @Body photo: okhttp3.RequestBody): Call<UserResp>

    @POST("feedback")
    fun feedback(@Body body: Map<String, String>): Call<Unit>

    companion object {
        /** The account server beside the handshake, moved with the one server setting. */
        fun baseUrl(): String =
            ru.belrolia.reader4.ServerAddress.rebase(ru.AppState.HS_URL_SOURCE)
                .substringBeforeLast("/handshake") + "/account/"

        fun create(): AccountApi = retrofit2.Retrofit.Builder()
            .baseUrl(baseUrl())
            .addConverterFactory(UnitConverterFactory)
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            .build()
            .create(AccountApi::class.java)
    }
}

/** Reads an empty or ignored answer as Unit. */
private object UnitConverterFactory : retrofit2.Converter.Factory() {
    override fun responseBodyConverter(
        type: java.lang.reflect.Type,
        annotations: Array<out Annotation>,
        retrofit: retrofit2.Retrofit
    ): retrofit2.Converter<okhttp3.ResponseBody, *>? =
        if (type == Unit::class.java) retrofit2.Converter<okhttp3.ResponseBody, Unit> { it.close() } else null
}
