/*
 * Declares the Ludo tournament backend's endpoints with Retrofit annotations. Each method maps to
 * one GET or POST on a relative path, with @Path, @Query, @Body or @Part filling in the request,
 * and returns an ApiCall whose payload is a LudoApiResponse wrapping that endpoint's model.
 * Because no path starts with a slash, Retrofit resolves each one against the base URL the service
 * is built with. Settings fetched here in the LudoSettings shape are what
 * LudoPrefsManager.saveSettings persists locally.
 */
package com.dp.matkaking.ludotournament.data.api;

import app.ui.ApiCall;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import okhttp3.MultipartBody;
import retrofit2.http.Part;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.dp.matkaking.ludotournament.data.models.LudoApiResponse;
import com.dp.matkaking.ludotournament.data.models.LudoAuthResponse;
import com.dp.matkaking.ludotournament.data.models.LudoGame;
import com.dp.matkaking.ludotournament.data.models.LudoMatch;
import com.dp.matkaking.ludotournament.data.models.LudoMatchListResponse;
import com.dp.matkaking.ludotournament.data.models.LudoNotificationListResponse;
import com.dp.matkaking.ludotournament.data.models.LudoPaymentOrder;
import com.dp.matkaking.ludotournament.data.models.LudoReferralInfo;
import com.dp.matkaking.ludotournament.data.models.LudoSettings;
import com.dp.matkaking.ludotournament.data.models.LudoSyncRequest;
import com.dp.matkaking.ludotournament.data.models.LudoTransactionListResponse;
import com.dp.matkaking.ludotournament.data.models.LudoUserProfile;
import com.dp.matkaking.ludotournament.data.models.LudoWalletBalance;

import java.util.List;
import java.util.Map;

public interface LudoApiService {

    // Auth & Sync
    @POST("auth/sync")
    ApiCall<LudoApiResponse<LudoAuthResponse>> syncUser(@Body LudoSyncRequest request);

    // Profile
    @GET("profile")
    ApiCall<LudoApiResponse<LudoUserProfile>> getProfile();

    /**
     * Sends a free-form string map as the JSON body, and the interface fixes no keys, so caller
     * and server must agree on field names; the Void payload means the response wrapper carries no
     * typed data.
     */
    @POST("profile/update")
    ApiCall<LudoApiResponse<Void>> updateProfile(@Body Map<String, String> body);

    /**
     * Same string-map body shape as updateProfile but on its own path, so a username change goes
     * out as a separate request.
     */
    @POST("profile/username")
    ApiCall<LudoApiResponse<Void>> updateUsername(@Body Map<String, String> body);

    /**
     * The avatar choice travels in a string map, while getAvatars below returns the available
     * options as a plain list of strings.
     */
    @POST("profile/avatar")
    ApiCall<LudoApiResponse<Void>> updateAvatar(@Body Map<String, String> body);

    @GET("avatars")
    ApiCall<LudoApiResponse<List<String>>> getAvatars();

    // Config
    @GET("system")
    ApiCall<LudoApiResponse<Map<String, Object>>> getSystemConfig();

    /**
     * Returns the typed LudoSettings model, unlike getSystemConfig above, which hands back an
     * untyped string-to-object map.
     */
    @GET("settings")
    ApiCall<LudoApiResponse<LudoSettings>> getSettings();

    /**
     * Messages arrive here as a flat string map, whereas the local cache in LudoPrefsManager
     * stores them as a LudoMessages object.
     */
    @GET("messages")
    ApiCall<LudoApiResponse<Map<String, String>>> getMessages();

    // Games
    @GET("games")
    ApiCall<LudoApiResponse<List<LudoGame>>> getGames();

    // Wallet
    @GET("wallet")
    ApiCall<LudoApiResponse<LudoWalletBalance>> getWalletBalance();

    @GET("transactions")
    ApiCall<LudoApiResponse<LudoTransactionListResponse>> getTransactions(
            @Query("page") int page,
            @Query("type") String type
    );

    // Payment Status
    @GET("payment/status/{orderId}")
    ApiCall<LudoApiResponse<LudoPaymentOrder>> getPaymentStatus(@Path("orderId") String orderId);

    // Wallet Transfer
    @POST("wallet/transfer-reward")
    ApiCall<LudoApiResponse<Map<String, Object>>> transferRewardToMain(
            @Body Map<String, Object> body
    );

    // Matches
    @GET("matches/open")
    ApiCall<LudoApiResponse<LudoMatchListResponse>> getOpenMatches(
            @Query("game_id") int gameId,
            @Query("page") int page
    );

    /**
     * Status works like the transaction type filter: a null status drops the status parameter, and
     * page is always sent.
     */
    @GET("matches/my")
    ApiCall<LudoApiResponse<LudoMatchListResponse>> getMyMatches(
            @Query("status") String status,
            @Query("page") int page
    );

    /**
     * The body is a map of Object values, so numeric and string fields can be mixed; the server
     * answers with the created LudoMatch.
     */
    @POST("match/create")
    ApiCall<LudoApiResponse<LudoMatch>> createMatch(@Body Map<String, Object> body);

    /**
     * Sends no body; the match id in the path is the only request data, and the updated LudoMatch
     * comes back.
     */
    @POST("match/{matchId}/join")
    ApiCall<LudoApiResponse<LudoMatch>> joinMatch(@Path("matchId") int matchId);

    /**
     * A plain read of one match, returning the same LudoMatch shape as the create, join and
     * room-code calls.
     */
    @GET("match/{matchId}")
    ApiCall<LudoApiResponse<LudoMatch>> getMatchDetails(@Path("matchId") int matchId);

    // Room Code
    @POST("match/{matchId}/room-code")
    ApiCall<LudoApiResponse<LudoMatch>> updateRoomCode(
            @Path("matchId") int matchId,
            @Body Map<String, String> body
    );

    // Result
    @Multipart
    @POST("match/{matchId}/screenshot")
    ApiCall<LudoApiResponse<LudoMatch>> uploadScreenshot(
            @Path("matchId") int matchId,
            @Part MultipartBody.Part screenshot
    );

    /**
     * The result goes as a JSON map in a separate request from the multipart screenshot upload
     * above; for that upload the caller builds the MultipartBody.Part, including its form field
     * name.
     */
    @POST("match/{matchId}/result")
    ApiCall<LudoApiResponse<LudoMatch>> submitResult(
            @Path("matchId") int matchId,
            @Body Map<String, Object> body
    );

    // Cancel
    @POST("match/{matchId}/cancel")
    ApiCall<LudoApiResponse<Void>> requestCancel(
            @Path("matchId") int matchId,
            @Body Map<String, String> body
    );

    /**
     * Unlike requestCancel, which carries a string-map body, this cancel request sends only the
     * match id.
     */
    @POST("match/{matchId}/auto-cancel")
    ApiCall<LudoApiResponse<Void>> autoCancel(@Path("matchId") int matchId);

    // FCM
    @POST("fcm/register")
    ApiCall<LudoApiResponse<Void>> registerFcmToken(@Body Map<String, String> body);

    // Notifications
    @GET("notifications")
    ApiCall<LudoApiResponse<LudoNotificationListResponse>> getNotifications(
            @Query("page") int page,
            @Query("limit") int limit
    );

    /**
     * The path id selects one notification, while markAllNotificationsAsRead below posts to a
     * fixed path with no body.
     */
    @POST("notifications/{id}/read")
    ApiCall<LudoApiResponse<Void>> markNotificationAsRead(@Path("id") int notificationId);

    @POST("notifications/read")
    ApiCall<LudoApiResponse<Void>> markAllNotificationsAsRead();

    // Referral
    @GET("referral/stats")
    ApiCall<LudoApiResponse<LudoReferralInfo>> getReferralInfo();

    /**
     * Hits the same referral/stats path and returns the same type as getReferralInfo, so the two
     * methods issue identical requests.
     */
    @GET("referral/stats")
    ApiCall<LudoApiResponse<LudoReferralInfo>> getReferralStats();

    /**
     * Each referred user comes back as an untyped map, fetched one page at a time.
     */
    @GET("referral/users")
    ApiCall<LudoApiResponse<List<Map<String, Object>>>> getReferredUsers(
            @Query("page") int page
    );

    // Pages
    @GET("page/{slug}")
    ApiCall<LudoApiResponse<Map<String, String>>> getPage(@Path("slug") String slug);
}
