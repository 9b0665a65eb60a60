/*
 * Wraps a doctor-side server API, a telephony REST SDK and the Qiniu upload client behind static
 * methods. Most methods put their arguments into a HashMap under server field names and hand it,
 * with a ResponseHandler, to CustomHttpClient.get or post for a constant from Urls; results come
 * back only through the handler. Methods that carry a phone number or password instead format a
 * query-like plaintext, pass it to AESEncryptUtil.encrypt, and post the map delivered to
 * encryptDone, returning the BackgroundTask so the caller can cancel it. Two lazily created static
 * clients are shared by all callers: a CCPRestSDK configured from PreferenceUtil values and an
 * UploadManager. getSubAccount refreshes the stored sub-account credentials, and makeCallBack
 * calls it first whenever no sub-account SID is stored.
 */
package com.obvorix.api;

import android.content.Context;
import android.os.Build;

import com.cloopen.rest.sdk.CCPRestSDK;
import com.desmond.asyncmanager.AsyncManager;
import com.desmond.asyncmanager.BackgroundTask;
import com.desmond.asyncmanager.TaskRunnable;
import com.obvorix.utils.AESEncryptUtil;
import com.obvorix.utils.DeviceInfoUtil;
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.Utils;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import okhttp3.Call;

/**
 * All members are static and the class holds no per-call state apart from the two cached clients.
 * Each request method returns void and reports through its handler, except the encrypted methods,
 * which return the BackgroundTask that runs the encryption.
 */
public class UrlRequest {

    /**
     * Shared telephony client, created on first use by instantiateCCPRestSDK and reused by
     * getSubAccount, makeCallBack and callCancel. getSubAccount changes its credentials in place,
     * so every later caller sees the most recently set account, sub-account and app id.
     */
    private static CCPRestSDK restAPI;
    /**
     * Shared upload client, created on the first qiniuFileUpload call and reused for every later
     * upload; it carries no token, because the token is read per upload.
     */
    private static UploadManager uploadManager;

    /**
     * Builds and configures restAPI only while it is still null, so the host, sub-account
     * credentials and app id are read from PreferenceUtil just once. Preference values saved later
     * reach the client only through the explicit setSubAccount and setAppId calls in
     * getSubAccount.
     */
    private static void instantiateCCPRestSDK() {
        if (restAPI == null) {
            restAPI = new CCPRestSDK();
            // Host and port are fixed strings here, and because the instance is cached, a change
            // affects every later SDK call in the process.
            restAPI.init("app.cloopen.com", "8883");
            // Reads the same preference keys that getSubAccount writes, so on a run where those
            // keys are not yet filled the client starts with whatever they hold until
            // getSubAccount sets them again.
            restAPI.setSubAccount(PreferenceUtil.getString("ronglianSUBACCOUNTSID"), PreferenceUtil.getString("ronglianSUBAUTHTOKEN"));
            restAPI.setAppId(PreferenceUtil.getString("ronglianAppKey"));
        }
    }

    /**
     * Same lazy pattern as instantiateCCPRestSDK. Nothing configures the manager here; the upload
     * token is supplied on each put call instead.
     */
    private static void instantiateQiniuUploadManager() {
        if(uploadManager == null)
            uploadManager = new UploadManager();
    }

    /**
     * Collects app and device facts from DeviceInfoUtil and android.os.Build and forwards them to
     * the private overload, which sends the request. The caller supplies only the handler, so no
     * Context reaches the HTTP layer for this request.
     */
    public static void registerDevice(ResponseHandler responseHandler) {
        String appVersion = DeviceInfoUtil.getVersionName();  //应用版本
        String mac = DeviceInfoUtil.getMacAddress();               //mac地址
        String deviceType = android.os.Build.MODEL;  //设备类型
        String osName = android.os.Build.PRODUCT;  //操作系统型号
        String osVersion = android.os.Build.VERSION.RELEASE; //操作系统版本号
        String resolution = DeviceInfoUtil.getResolution(); //分辨率
        // The server field uniqueId is filled from DeviceInfoUtil.getIMEI. Only the map key in the
        // private overload decides what the server sees, so renaming local variables has no effect
        // on the request.
        String uniqueId = DeviceInfoUtil.getIMEI();     //唯一ID
        String language = DeviceInfoUtil.getLanguage();    //语言

        registerDevice(appVersion, mac, deviceType, osName, osVersion, resolution, uniqueId, language, responseHandler);
    }

    /**
     * Sends a GET to Urls.APP_KEY with no parameters and no Context; the response reaches only
     * responseHandler.
     */
    public static void appKey(ResponseHandler responseHandler) {
        CustomHttpClient.get(Urls.APP_KEY, responseHandler);
    }

    /**
     * Stores each argument under a fixed key and issues a GET without a Context. The key strings
     * are the wire field names, so Java parameter names can change freely but the keys must not.
     */
    private static void registerDevice(String appVersion, String mac, String deviceType, String osName, String osVersion,
                                       String resolution, String uniqueId, String language, ResponseHandler responseHandler){
        HashMap<Object, Object> params = new HashMap<>();
        params.put("appVersion", appVersion);
        params.put("mac", mac);
        params.put("deviceType", deviceType);
        params.put("osName", osName);
        params.put("osVersion", osVersion);
        params.put("resolution", resolution);
        params.put("uniqueId", uniqueId);
        params.put("language", language);
        CustomHttpClient.get(Urls.REGISTER_DEVICE, params, responseHandler);
    }

    /**
     * Builds the plaintext "phone=<phone>"; phone 5551234 gives "phone=5551234". The plaintext
     * goes to AESEncryptUtil.encrypt, and the map that arrives in encryptDone is posted to
     * Urls.CHECK_REGISTER, so the request leaves only after encryption calls back. The returned
     * task can be passed to cancelRequest(Context, BackgroundTask) to stop it before then. Unlike
     * most methods here, no Context is given to the post.
     */
    public static BackgroundTask checkRegister(String phone, final ResponseHandler responseHandler){
        return AESEncryptUtil.encrypt(String.format("phone=%s", phone), new AESEncryptUtil.EncryptHandler() {
            @Override
            public void encryptDone(HashMap params) {
                // params is the raw HashMap produced by AESEncryptUtil, not built in this class.
                // responseHandler is declared final so the anonymous handler can capture it.
                CustomHttpClient.post(Urls.CHECK_REGISTER, params, responseHandler);
            }
        });
    }

    /**
     * Same encrypt-then-post flow as checkRegister. The plaintext is
     * "phone=<phone>&password=<digest>", where the digest is Utils.getMD5(password); phone 5551234
     * with password x gives "phone=5551234&password=" followed by getMD5("x"). The captured
     * context is passed to the post inside encryptDone.
     */
    public static BackgroundTask registerAppDoctor(final Context context, String phone, String password, final ResponseHandler responseHandler){
        return AESEncryptUtil.encrypt(String.format("phone=%s&password=%s", phone, Utils.getMD5(password)), new AESEncryptUtil.EncryptHandler() {
            @Override
            public void encryptDone(HashMap params) {
                CustomHttpClient.post(context, Urls.REGISTER_APPDOCTOR, params, responseHandler);
            }
        });
    }

    /**
     * Posts the whole doctor profile in one request, each String stored under its server key
     * exactly as given, null included. This method neither encrypts nor calls addToken, unlike the
     * later profile updates.
     */
    public static void setDoctorInformation(Context context, String doctorId, String fullname, String hospitalName,
                                            String hospitalDeptName, String professional, String outPatientTime, String operationTime,
                                            String busyTime, String qrcode,String wardAddress, String expert, ResponseHandler responseHandler){
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("fullname", fullname);
        params.put("hospitalName", hospitalName);
        params.put("hospitalDeptName", hospitalDeptName);
        params.put("professional", professional);
        params.put("outPatientTime", outPatientTime);
        params.put("operationTime", operationTime);
        params.put("busyTime", busyTime);
        params.put("qrcode", qrcode);
        params.put("wardAddress", wardAddress);
        params.put("expert", expert);
        CustomHttpClient.post(context, Urls.SET_DOCTOR_INFORMATION, params, responseHandler);
    }

    /**
     * Uses the same plaintext layout and ordering as registerAppDoctor and differs only in the
     * target URL, so the two methods must change together if the credential format changes.
     */
    public static BackgroundTask login(final Context context, String phone, String password, final ResponseHandler responseHandler) {
        return AESEncryptUtil.encrypt(String.format("phone=%s&password=%s", phone, Utils.getMD5(password)), new AESEncryptUtil.EncryptHandler() {
            @Override
            public void encryptDone(HashMap params) {
                CustomHttpClient.post(context, Urls.LOGIN, params, responseHandler);
            }
        });
    }

    /**
     * Encrypts "phone=<phone>" like checkRegister, but passes the context to the post and targets
     * Urls.CHECK_PHONE_EXIST.
     */
    public static BackgroundTask checkPhoneExist(final Context context, String phone, final ResponseHandler responseHandler) {
        return AESEncryptUtil.encrypt(String.format("phone=%s", phone), new AESEncryptUtil.EncryptHandler() {
            @Override
            public void encryptDone(HashMap params) {
                CustomHttpClient.post(context, Urls.CHECK_PHONE_EXIST, params, responseHandler);
            }
        });
    }

    /**
     * Encrypts the phone and the getMD5 digest of the new password, then posts to
     * Urls.UPDATE_PASSWORD; a caller that may need to abort must keep the returned task.
     */
    public static BackgroundTask updatePassword(final Context context, String phone, String password, final ResponseHandler responseHandler) {
        return AESEncryptUtil.encrypt(String.format("phone=%s&password=%s", phone, Utils.getMD5(password)), new AESEncryptUtil.EncryptHandler() {
            @Override
            public void encryptDone(HashMap params) {
                CustomHttpClient.post(context, Urls.UPDATE_PASSWORD, params, responseHandler);
            }
        });
    }

    /**
     * Most methods below follow one pattern: call addToken, build a fresh map of the arguments
     * under server field names, and pass it with the context to CustomHttpClient.get or post. Int
     * arguments are autoboxed into the map as Integer values.
     */
    public static void doctorInformation(Context context, int doctorId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        CustomHttpClient.get(context, Urls.DOCTOR_INFORMATION, params, responseHandler);
    }

    private static void addToken() {

    }

    /**
     * The online flag is sent as the int the caller passes; this method does not restrict it to
     * particular values.
     */
    public static void onlineStatus(Context context, int doctorId, int online, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("online", online);
        CustomHttpClient.get(context, Urls.ONLINE_STATUS, params, responseHandler);
    }

    /**
     * startIndex and pageSize are passed through with no range check, so zero or negative values
     * reach CustomHttpClient unchanged, and paging arithmetic is left to the caller.
     */
    public static void questionList(Context context, int doctorId, int startIndex, int pageSize, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        CustomHttpClient.get(context, Urls.QUESTION_LIST, params, responseHandler);
    }

    /**
     * Same keys and paging parameters as questionList; only the URL differs.
     */
    public static void closeQuestionList(Context context, int doctorId, int startIndex, int pageSize, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        CustomHttpClient.get(context, Urls.CLOSE_QUESTION_LIST, params, responseHandler);
    }

    /**
     * Sent with post, like the other methods that carry free text; replyContent goes into the map
     * exactly as given.
     */
    public static void addTextConsult(Context context, int doctorId, int patientId, int questionId, String replyContent,
                                      ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("patientId", patientId);
        params.put("questionId", questionId);
        params.put("replyContent", replyContent);
        CustomHttpClient.post(context, Urls.ADD_TEXT_CONSULT, params, responseHandler);
    }

    /**
     * Identified by doctorId and questionId only; no patientId is sent, unlike addTextConsult.
     */
    public static void setReadPatientReply(Context context, int doctorId, int questionId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("questionId", questionId);
        CustomHttpClient.get(context, Urls.SET_READ_PATIENT_REPLY, params, responseHandler);
    }

    /**
     * Reads the outpatient time with a GET; updateOutPatientTime is the matching write, and
     * setDoctorInformation also sends it.
     */
    public static void outPatientTime(Context context, int doctorId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        CustomHttpClient.get(context, Urls.OUT_PATIENT_TIME, params, responseHandler);
    }

    /**
     * Keyed only by questionId; no doctorId goes with this request.
     */
    public static void closeQuestion(Context context, int questionId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("questionId", questionId);
        CustomHttpClient.get(context, Urls.CLOSE_QUESTION, params, responseHandler);
    }

    /**
     * searchName is stored as given, null or empty included, beside the paging values; any
     * filtering is left to the server.
     */
    public static void electronicRecordList(Context context, int doctorId, int patientId, String searchName, int startIndex, int pageSize, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("patientId", patientId);
        params.put("searchName", searchName);
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        CustomHttpClient.get(context, Urls.ELECTRONIC_RECORD_LIST, params, responseHandler);
    }

    /**
     * Fetches one record by electronicRecordId alone.
     */
    public static void detailElectronicRecord(Context context, int electronicRecordId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("electronicRecordId", electronicRecordId);
        CustomHttpClient.get(context, Urls.DETAIL_ELECTRONIC_RECORD, params, responseHandler);
    }

    /**
     * Add and delete of a collected record send the same three keys and differ only by URL, so
     * their parameter sets must stay identical.
     */
    public static void addCollectElectronicRecord(Context context, int electronicRecordId, int doctorId, int patientId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("electronicRecordId", electronicRecordId);
        params.put("doctorId", doctorId);
        params.put("patientId", patientId);
        CustomHttpClient.get(context, Urls.ADD_COLLECT_ELECTRONIC_RECORD, params, responseHandler);
    }

    /**
     * Mirror of addCollectElectronicRecord, sent as a GET to the delete URL.
     */
    public static void deleteCollectElectronicRecord(Context context, int electronicRecordId, int doctorId, int patientId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("electronicRecordId", electronicRecordId);
        params.put("doctorId", doctorId);
        params.put("patientId", patientId);
        CustomHttpClient.get(context, Urls.DELETE_COLLECT_ELECTRONIC_RECORD, params, responseHandler);
    }

    /**
     * patientId is put before doctorId, but HashMap does not keep insertion order, so the order of
     * put calls never affects the request.
     */
    public static void patientHealthRecord(Context context, int patientId, int doctorId, ResponseHandler responseHandler) {
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("patientId", patientId);
        params.put("doctorId", doctorId);
        CustomHttpClient.get(context, Urls.PATIENT_HEALTH_RECORD, params, responseHandler);
    }

    /**
     * Same two ids as patientHealthRecord, targeting Urls.PATIENT_DETAIL.
     */
    public static void patientDetailInfo(Context context, int patientId, int doctorId, ResponseHandler responseHandler) {
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("patientId", patientId);
        params.put("doctorId", doctorId);
        CustomHttpClient.get(context, Urls.PATIENT_DETAIL, params, responseHandler);
    }

    /**
     * Lists entries for one doctor; addPhone and deleteCall change that list.
     */
    public static void phoneList(Context context, int doctorId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        CustomHttpClient.get(context, Urls.PHONE_LIST, params, responseHandler);
    }

    /**
     * Adds a phone string for the doctor with a GET; the phone is not encrypted here.
     */
    public static void addPhone(Context context, int doctorId, String phone, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("phone", phone);
        CustomHttpClient.get(context, Urls.ADD_PHONE, params, responseHandler);
    }

    /**
     * Keyed only by phone and sent to Urls.DELETE_PHONE; no doctorId is included.
     */
    public static void deleteCall(Context context, String phone, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("phone", phone);
        CustomHttpClient.get(context, Urls.DELETE_PHONE, params, responseHandler);
    }

    /**
     * Paged list using the same key set as closedCallList.
     */
    public static void newCallList(Context context, int doctorId, int startIndex, int pageSize, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        CustomHttpClient.get(context, Urls.NEW_CALL_LIST, params, responseHandler);
    }

    /**
     * Same keys as newCallList; only the URL differs.
     */
    public static void closedCallList(Context context, int doctorId, int startIndex, int pageSize, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        CustomHttpClient.get(context, Urls.CLOSED_CALL_LIST, params, responseHandler);
    }

    /**
     * A patientId of -1 leaves the key out entirely: doctorUserPhone(ctx, 7, -1, h) sends only
     * doctorId=7, while doctorUserPhone(ctx, 7, 12, h) sends both ids. Every other value, 0
     * included, is sent.
     */
    public static void doctorUserPhone(Context context, int doctorId, int patientId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        if(patientId != -1)
            params.put("patientId", patientId);
        CustomHttpClient.get(context, Urls.DOCTOR_USER_PHONE, params, responseHandler);
    }

    /**
     * Sends both ids with no -1 check, so -1 here reaches the server as given.
     */
    public static void addCallUser(Context context, int doctorId, int patientId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("patientId", patientId);
        CustomHttpClient.get(context, Urls.ADD_CALL_USER, params, responseHandler);
    }

    /**
     * This and the next two appointment lists share identical paging keys and differ only in URL.
     */
    public static void appointmentList(Context context, int doctorId, int startIndex, int pageSize, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        CustomHttpClient.get(context, Urls.APPOINTMENT_LIST, params, responseHandler);
    }

    /**
     * Same parameters as appointmentList, targeting Urls.CONFIRM_APPOINTMENT_LIST.
     */
    public static void confirmAppointmentList(Context context, int doctorId, int startIndex, int pageSize, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        CustomHttpClient.get(context, Urls.CONFIRM_APPOINTMENT_LIST, params, responseHandler);
    }

    /**
     * Same parameters as appointmentList, targeting Urls.HISTORY_APPOINTMENT_LIST.
     */
    public static void historyAppointmentList(Context context, int doctorId, int startIndex, int pageSize, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        CustomHttpClient.get(context, Urls.HISTORY_APPOINTMENT_LIST, params, responseHandler);
    }

    /**
     * Fetches one appointment by appointmentId alone.
     */
    public static void appointmentDetail(Context context, int appointmentId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("appointmentId", appointmentId);
        CustomHttpClient.get(context, Urls.APPOINTMENT_DETAIL, params, responseHandler);
    }

    /**
     * Cancels an encrypted request's BackgroundTask through AsyncManager.cancelOneTask with the
     * flag true. A null task, or one whose getTaskRunnable() is null, is ignored. The context
     * argument is not used.
     */
    public static void cancelRequest(Context context, BackgroundTask backgroundTask){
        if(backgroundTask != null && backgroundTask.getTaskRunnable() != null)
            AsyncManager.cancelOneTask(backgroundTask, true);
    }

    /**
     * Cancels an OkHttp Call; null is ignored, so a caller can pass a field that was never
     * assigned.
     */
    public static void cancelRequest(Call call){
        if(call != null)
            call.cancel();
    }

    /**
     * Maps the snake_case parameters to camelCase keys: address_appropriate becomes
     * addressAppropriate, new_address becomes newAddress, and new_appointment_date becomes
     * newAppointmentDate. The int flags and agree are sent as the ints given.
     */
    public static void updateAppointment(Context context, int appointmentId, int address_appropriate, String new_address,
                                         int date_appropriate, String new_appointment_date, String timespan,String message, int agree, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("appointmentId", appointmentId);
        params.put("addressAppropriate", address_appropriate);
        params.put("newAddress", new_address);
        params.put("dateAppropriate", date_appropriate);
        params.put("newAppointmentDate", new_appointment_date);
        params.put("timespan", timespan);
        params.put("message", message);
        params.put("agree", agree);
        CustomHttpClient.post(context, Urls.UPDATE_APPOINTMENT, params, responseHandler);
    }

    /**
     * Posts a new appointment; remind and remindDaySpan go as ints and the date and timespan
     * strings go unparsed.
     */
    public static void createAppointment(Context context, int doctorId, int patientId, String appointmentDate, String timespan, String address, String message,
                                         int remind, int remindDaySpan, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("patientId", patientId);
        params.put("appointmentDate", appointmentDate);
        params.put("timespan", timespan);
        params.put("address", address);
        params.put("message", message);
        params.put("remind", remind);
        params.put("remindDaySpan", remindDaySpan);
        CustomHttpClient.post(context, Urls.CREATE_APPOINTMENT, params, responseHandler);
    }

    /**
     * Fetches a count for one doctor with a single doctorId key.
     */
    public static void unreadMessageTotal(Context context, int doctorId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        CustomHttpClient.get(context, Urls.UNREAD_MESSAGE_TOTAL, params, responseHandler);
    }

    /**
     * Paged message list with the usual doctorId, startIndex and pageSize keys.
     */
    public static void messageList(Context context, int doctorId, int startIndex, int pageSize, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        CustomHttpClient.get(context, Urls.MESSAGE_LIST, params, responseHandler);
    }

    /**
     * Sends both the doctorId and the messageId of the message.
     */
    public static void messageDetail(Context context, int doctorId, int messageId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("messageId", messageId);
        CustomHttpClient.get(context, Urls.MESSAGE_DETAIL, params, responseHandler);
    }

    /**
     * Targets the constant Urls.NEW_PATINET_TOTAL, spelled as it stands in Urls.
     */
    public static void newPatientTotal(Context context, int doctorId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        CustomHttpClient.get(context, Urls.NEW_PATINET_TOTAL, params, responseHandler);
    }

    /**
     * Single doctorId GET, same shape as newPatientTotal.
     */
    public static void fansTotal(Context context, int doctorId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        CustomHttpClient.get(context, Urls.FANS_TOTAL, params, responseHandler);
    }

    /**
     * Single doctorId GET; groupList uses the same key against another URL.
     */
    public static void groupListTotal(Context context, int doctorId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        CustomHttpClient.get(context, Urls.GROUP_LIST_TOTAL, params, responseHandler);
    }

    /**
     * Paged list of user reports; receiveUserReport and deleteUserReport act on its ids.
     */
    public static void userReportList(Context context, int doctorId, int startIndex, int pageSize, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        CustomHttpClient.get(context, Urls.USER_REPORT_LIST, params, responseHandler);
    }

    /**
     * Keyed only by userReportId.
     */
    public static void receiveUserReport(Context context, int userReportId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("userReportId", userReportId);
        CustomHttpClient.get(context, Urls.RECEIVE_USER_REPORT, params, responseHandler);
    }

    /**
     * Keyed only by userReportId, like receiveUserReport; only the URL differs.
     */
    public static void deleteUserReport(Context context, int userReportId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("userReportId", userReportId);
        CustomHttpClient.get(context, Urls.DELETE_USER_REPORT, params, responseHandler);
    }

    /**
     * Add and delete blacklist requests send the same doctorId and patientId pair.
     */
    public static void addBlackList(Context context, int doctorId, int patientId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("patientId", patientId);
        CustomHttpClient.get(context, Urls.ADD_BLACK_LIST, params, responseHandler);
    }

    /**
     * Mirror of addBlackList against Urls.DELETE_BLACK_LIST.
     */
    public static void deleteBlackList(Context context, int doctorId, int patientId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("patientId", patientId);
        CustomHttpClient.get(context, Urls.DELETE_BLACK_LIST, params, responseHandler);
    }

    /**
     * Paged fans list with the usual three keys.
     */
    public static void fansList(Context context, int doctorId, int startIndex, int pageSize, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        CustomHttpClient.get(context, Urls.FANS_LIST, params, responseHandler);
    }

    /**
     * Like fansList, but also sends searchName as given.
     */
    public static void doctorAttensionList(Context context, int doctorId, int startIndex, int pageSize, String searchName, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("searchName", searchName);
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        CustomHttpClient.get(context, Urls.DOCTOR_ATTENSION_LIST, params, responseHandler);
    }

    /**
     * Add and cancel of an attention entry send the same patientId and doctorId pair.
     */
    public static void addAttensionUser(Context context, int patientId, int doctorId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("patientId", patientId);
        params.put("doctorId", doctorId);
        CustomHttpClient.get(context, Urls.ADD_ATTENSION_USER, params, responseHandler);
    }

    /**
     * Mirror of addAttensionUser against the cancel URL.
     */
    public static void cancelAttensionUser(Context context, int patientId, int doctorId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("patientId", patientId);
        params.put("doctorId", doctorId);
        CustomHttpClient.get(context, Urls.CANCEL_ATTENSION_USER, params, responseHandler);
    }

    /**
     * Unlike electronicRecordList, no patientId is sent, only doctorId, searchName and paging.
     */
    public static void allElectronicRecordList(Context context, int doctorId, int startIndex, int pageSize, String searchName, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("searchName", searchName);
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        CustomHttpClient.get(context, Urls.ALL_ELECTRONIC_RECORD_LIST, params, responseHandler);
    }

    /**
     * Lists groups for one doctor.
     */
    public static void groupList(Context context, int doctorId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        CustomHttpClient.get(context, Urls.GROUP_LIST, params, responseHandler);
    }

    /**
     * Renames by groupId alone; no doctorId is sent, unlike addGroup.
     */
    public static void updateGroup(Context context, int groupId, String groupName, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("groupName", groupName);
        CustomHttpClient.get(context, Urls.UPDATE_GROUP, params, responseHandler);
    }

    /**
     * Creates a group from doctorId and groupName; the new id comes back only through the handler.
     */
    public static void addGroup(Context context, int doctorId, String groupName, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("groupName", groupName);
        CustomHttpClient.get(context, Urls.ADD_GROUP, params, responseHandler);
    }

    /**
     * Sends both groupId and doctorId.
     */
    public static void deleteGroup(Context context, int groupId, int doctorId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("doctorId", doctorId);
        CustomHttpClient.get(context, Urls.DELETE_GROUP, params, responseHandler);
    }

    /**
     * groupId is a String here while other group methods take an int, so callers pass its text
     * form; it is sent with the userReportId.
     */
    public static void updatePatientGroup(Context context, String groupId, int userReportId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("userReportId", userReportId);
        CustomHttpClient.get(context, Urls.UPDATE_PATIENT_GROUP, params, responseHandler);
    }

    /**
     * Lists recruit entries for one doctor.
     */
    public static void doctorRecruitList(Context context, int doctorId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        CustomHttpClient.get(context, Urls.DOCTOR_RECRUIT_LIST, params, responseHandler);
    }

    /**
     * Posts a new recruit entry; the fields match updateRecruit except that no recruitId is sent.
     */
    public static void createRecruit(Context context, int doctorId, String title, String diseaseName, String medicalCharacteristics,
                                    String purpose, String welfare, String teamAdvantage,ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("title", title);
        params.put("diseaseName", diseaseName);
        params.put("medicalCharacteristics", medicalCharacteristics);
        params.put("purpose", purpose);
        params.put("welfare", welfare);
        params.put("teamAdvantage", teamAdvantage);
        CustomHttpClient.post(context, Urls.CREATE_RECRUIT, params, responseHandler);
    }

    /**
     * Fetches one entry by recruitId.
     */
    public static void getRecruit(Context context, int recruitId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("recruitId", recruitId);
        CustomHttpClient.get(context, Urls.GET_RECRUIT, params, responseHandler);
    }

    /**
     * Same fields as createRecruit plus recruitId, which selects the entry to change.
     */
    public static void updateRecruit(Context context, int doctorId, int recruitId, String title, String diseaseName, String medicalCharacteristics,
                                    String purpose, String welfare, String teamAdvantage,ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("recruitId", recruitId);
        params.put("title", title);
        params.put("diseaseName", diseaseName);
        params.put("medicalCharacteristics", medicalCharacteristics);
        params.put("purpose", purpose);
        params.put("welfare", welfare);
        params.put("teamAdvantage", teamAdvantage);
        CustomHttpClient.post(context, Urls.UPDATE_RECRUIT, params, responseHandler);
    }

    /**
     * Uses Urls.GET_DOCTOR_INFORMATION, a different constant from doctorInformation, though both
     * send only doctorId.
     */
    public static void getDoctorInformation(Context context, int doctorId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        CustomHttpClient.get(context, Urls.GET_DOCTOR_INFORMATION, params, responseHandler);
    }

    /**
     * Posts the headPortrait string as given; this method does not upload any file itself.
     */
    public static void updateHeadPortrait(Context context, int doctorId, String headPortrait, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("headPortrait", headPortrait);
        CustomHttpClient.post(context, Urls.UPDATE_HEAD_PORTRAIT, params, responseHandler);
    }

    /**
     * Posts the new fullname for the doctor.
     */
    public static void updateName(Context context, int doctorId, String fullname, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("fullname", fullname);
        CustomHttpClient.post(context, Urls.UPDATE_NAME, params, responseHandler);
    }

    /**
     * gender and professional are ints here, while setDoctorInformation sends professional as a
     * String; the certificate fields are strings stored as given.
     */
    public static void submitDoctorCertificate(Context context, int doctorId, String fullname, int gender, String hospitalName,
                                               String hospitalDeptName, int professional, String employeeCard, String qualificationCertificate,
                                               String practiceCertificate, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("fullname", fullname);
        params.put("gender", gender);
        params.put("hospitalName", hospitalName);
        params.put("hospitalDeptName", hospitalDeptName);
        params.put("professional", professional);
        params.put("employeeCard", employeeCard);
        params.put("qualificationCertificate", qualificationCertificate);
        params.put("practiceCertificate", practiceCertificate);
        CustomHttpClient.post(context, Urls.SUBMIT_DOCTOR_CERTIFICATE, params, responseHandler);
    }

    /**
     * Posts gender as the int given; no range is enforced here.
     */
    public static void updateGender(Context context, int doctorId, int gender, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("gender", gender);
        CustomHttpClient.post(context, Urls.UPDATE_GENDER, params, responseHandler);
    }

    /**
     * birthDate is sent as the caller's string, without any parsing or format check.
     */
    public static void updateBirthdate(Context context, int doctorId, String birthDate, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("birthDate", birthDate);
        CustomHttpClient.post(context, Urls.UPDATE_BIRTHDATE, params, responseHandler);
    }

    /**
     * Single-field profile update sent with post.
     */
    public static void updateAddress(Context context, int doctorId, String address, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("address", address);
        CustomHttpClient.post(context, Urls.UPDATE_ADDRESS, params, responseHandler);
    }

    /**
     * Single-field profile update sent with post.
     */
    public static void updateExpert(Context context, int doctorId, String expert, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("expert", expert);
        CustomHttpClient.post(context, Urls.UPDATE_EXPERT, params, responseHandler);
    }

    /**
     * Single-field profile update sent with post.
     */
    public static void updateSummary(Context context, int doctorId, String summary, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("summary", summary);
        CustomHttpClient.post(context, Urls.UPDATE_SUMMARY, params, responseHandler);
    }

    /**
     * Creates the upload manager on first use, then uploads the bytes with a null key and null
     * options, using the token read from the "qiniuToken" preference at call time. The result goes
     * only to upCompletionHandler; no ResponseHandler or addToken is involved.
     */
    public static void qiniuFileUpload(byte[] data, UpCompletionHandler upCompletionHandler){
        instantiateQiniuUploadManager();
        uploadManager.put(data,null, PreferenceUtil.getString("qiniuToken"), upCompletionHandler,null);
    }

    /**
     * Reads the remark for one doctor and patient pair; the update methods below refer to its
     * remarkId.
     */
    public static void selectRemark(Context context, int doctorId, int patientId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("patientId", patientId);
        CustomHttpClient.get(context, Urls.SELECT_REMARK, params, responseHandler);
    }

    /**
     * updatePatientCall, updateMainDisease and updateRemarks share doctorId, patientId and
     * remarkId and differ only in the text field and URL; all three are sent as GET.
     */
    public static void updatePatientCall(Context context, int doctorId, int patientId, int remarkId, String patientCall, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("patientId", patientId);
        params.put("remarkId", remarkId);
        params.put("patientCall", patientCall);
        CustomHttpClient.get(context, Urls.UPDATE_PATIENTCALL, params, responseHandler);
    }

    /**
     * Same key set as updatePatientCall with mainDisease as the text field.
     */
    public static void updateMainDisease(Context context, int doctorId, int patientId, int remarkId, String mainDisease, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("patientId", patientId);
        params.put("remarkId", remarkId);
        params.put("mainDisease", mainDisease);
        CustomHttpClient.get(context, Urls.UPDATE_MAINDISEASE, params, responseHandler);
    }

    /**
     * Paged record for one doctor and patient pair; phoneConsultRecord uses the same keys.
     */
    public static void textConsultRecord(Context context, int doctorId, int patientId, int startIndex, int pageSize, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("patientId", patientId);
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        CustomHttpClient.get(context, Urls.TEXT_CONSULT_RECORD, params, responseHandler);
    }

    /**
     * Same keys as textConsultRecord against Urls.PHONE_CONSULT_RECORD.
     */
    public static void phoneConsultRecord(Context context, int doctorId, int patientId, int startIndex, int pageSize, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("patientId", patientId);
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        CustomHttpClient.get(context, Urls.PHONE_CONSULT_RECORD, params, responseHandler);
    }

    /**
     * Same key set as electronicRecordList, targeting the collected-records URL.
     */
    public static void collectElectronicRecordList(Context context, int doctorId, int patientId, String searchName, int startIndex, int pageSize, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("patientId", patientId);
        params.put("searchName", searchName);
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        CustomHttpClient.get(context, Urls.COLLECT_ELECTRONIC_RECORD_LIST, params, responseHandler);
    }

    /**
     * day is passed as the caller's string, with no date handling here.
     */
    public static void monthIncome(Context context, int doctorId, String day, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("day", day);
        CustomHttpClient.get(context, Urls.MONTH_INCOME, params, responseHandler);
    }

    /**
     * Single doctorId GET for a total.
     */
    public static void incomeTotal(Context context, int doctorId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        CustomHttpClient.get(context, Urls.INCOME_TOTAL, params, responseHandler);
    }

    /**
     * Adds day and an int type to the usual paging keys.
     */
    public static void incomeDetailList(Context context, int doctorId, int startIndex, int pageSize, String day, int type, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("day", day);
        params.put("type", type);
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        CustomHttpClient.get(context, Urls.INCOME_DETAIL_LIST, params, responseHandler);
    }

    /**
     * Reads the selected bank card for one doctor.
     */
    public static void selectBankCard(Context context, int doctorId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        CustomHttpClient.get(context, Urls.SELECT_BANK_CARD, params, responseHandler);
    }

    /**
     * The float amount is autoboxed to a Float and sent with a GET; 12.5f goes into the map as the
     * Float 12.5.
     */
    public static void extractIncome(Context context, int doctorId, int bankcardId, float extractionAmount, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("bankcardId", bankcardId);
        params.put("extractionAmount", extractionAmount);
        CustomHttpClient.get(context, Urls.EXTRACT_INCOME, params, responseHandler);
    }

    /**
     * Every card field is put into the map as given and sent with get, not post.
     */
    public static void addBankCard(Context context, int doctorId, String cardholder, String cardNumber, String bankName, String subbranchName, String city, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("cardholder", cardholder);
        params.put("cardNumber", cardNumber);
        params.put("bankName", bankName);
        params.put("subbranchName", subbranchName);
        params.put("city", city);
        CustomHttpClient.get(context, Urls.ADD_BANK_CARD, params, responseHandler);
    }

    /**
     * Lists cards for one doctor; setBankcardSelect takes one of their ids.
     */
    public static void bankCardList(Context context, int doctorId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        CustomHttpClient.get(context, Urls.BANK_CARD_LIST, params, responseHandler);
    }

    /**
     * Sends the doctorId and the chosen bankcardId.
     */
    public static void setBankcardSelect(Context context, int doctorId, int bankcardId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("bankcardId", bankcardId);
        CustomHttpClient.get(context, Urls.SET_BANK_CARD_SELECT, params, responseHandler);
    }

    /**
     * Single doctorId GET.
     */
    public static void extractRecord(Context context, int doctorId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        CustomHttpClient.get(context, Urls.EXTRACT_RECORD, params, responseHandler);
    }

    /**
     * Calls addToken and then follows the encrypt-then-post flow with "phone=<phone>", posting to
     * Urls.CHECK_PHONE.
     */
    public static BackgroundTask checkPhone(final Context context, String phone, final ResponseHandler responseHandler){
        addToken();
        return AESEncryptUtil.encrypt(String.format("phone=%s", phone), new AESEncryptUtil.EncryptHandler() {
            @Override
            public void encryptDone(HashMap params) {
                CustomHttpClient.post(context, Urls.CHECK_PHONE, params, responseHandler);
            }
        });
    }

    /**
     * %d formats the int doctorId: doctorId 7 with phone 5551234 gives
     * "doctorId=7&phone=5551234&password=" followed by getMD5(password), which is encrypted before
     * posting.
     */
    public static BackgroundTask updatePhoneAndPassword(final Context context,int doctorId, String phone, String password, final ResponseHandler responseHandler){
        addToken();
        return AESEncryptUtil.encrypt(String.format("doctorId=%d&phone=%s&password=%s", doctorId, phone, Utils.getMD5(password)), new AESEncryptUtil.EncryptHandler() {
            @Override
            public void encryptDone(HashMap params) {
                CustomHttpClient.post(context, Urls.UPDATE_PHONE_PASSWORD, params, responseHandler);
            }
        });
    }

    /**
     * Plaintext is "doctorId=<id>&password=<digest>", the same layout changePassword uses; only
     * the URL differs.
     */
    public static BackgroundTask checkOldPassword(final Context context,int doctorId, String password, final ResponseHandler responseHandler){
        addToken();
        return AESEncryptUtil.encrypt(String.format("doctorId=%d&password=%s", doctorId, Utils.getMD5(password)), new AESEncryptUtil.EncryptHandler() {
            @Override
            public void encryptDone(HashMap params) {
                CustomHttpClient.post(context, Urls.CHECK_OLD_PASSWORD, params, responseHandler);
            }
        });
    }

    /**
     * Same plaintext as checkOldPassword, so checking and changing a password send identically
     * built payloads to different URLs.
     */
    public static BackgroundTask changePassword(final Context context,int doctorId, String password, final ResponseHandler responseHandler){
        addToken();
        return AESEncryptUtil.encrypt(String.format("doctorId=%d&password=%s", doctorId, Utils.getMD5(password)), new AESEncryptUtil.EncryptHandler() {
            @Override
            public void encryptDone(HashMap params) {
                CustomHttpClient.post(context, Urls.CHANGE_PASSWORD, params, responseHandler);
            }
        });
    }

    /**
     * Sends an empty parameter map.
     */
    public static void aboutUs(Context context, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        CustomHttpClient.get(context, Urls.ABOUT_US, params, responseHandler);
    }

    /**
     * Sends doctorId with a GET to Urls.LOGOUT; clearing any local state is left to the caller.
     */
    public static void logout(Context context, int doctorId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        CustomHttpClient.get(context, Urls.LOGOUT, params, responseHandler);
    }

    /**
     * Same three ids as updatePatientCall, with remarks as the text field.
     */
    public static void updateRemarks(Context context, int doctorId, int patientId, int remarkId, String remarks, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("patientId", patientId);
        params.put("remarkId", remarkId);
        params.put("remarks", remarks);
        CustomHttpClient.get(context, Urls.UPDATE_REMARKS, params, responseHandler);
    }

    /**
     * Reads the card application for one doctor.
     */
    public static void getCard(Context context, int doctorId, ResponseHandler responseHandler) {
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        CustomHttpClient.get(context, Urls.GET_CARD, params, responseHandler);
    }

    /**
     * Creates an entry keyed by doctorId, while updateCard identifies the entry by
     * cardApplicationId.
     */
    public static void addCard(Context context,int doctorId, String contactor, String telephone, String address, ResponseHandler responseHandler) {
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("contactor", contactor);
        params.put("telephone", telephone);
        params.put("address", address);
        CustomHttpClient.post(context, Urls.ADD_CARD, params, responseHandler);
    }

    /**
     * Same text fields as addCard, keyed by cardApplicationId instead of doctorId.
     */
    public static void updateCard(Context context,int cardApplicationId, String contactor, String telephone, String address, ResponseHandler responseHandler) {
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("cardApplicationId", cardApplicationId);
        params.put("contactor", contactor);
        params.put("telephone", telephone);
        params.put("address", address);
        CustomHttpClient.post(context, Urls.UPDATE_CARD, params, responseHandler);
    }

    /**
     * The float price is autoboxed and posted under textConsultPrice.
     */
    public static void updateTextCosultPrice(Context context,int doctorId, float textConsultPrice, ResponseHandler responseHandler) {
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("textConsultPrice", textConsultPrice);
        CustomHttpClient.post(context, Urls.UPDATE_TEXT_CONSULT_PRICE, params, responseHandler);
    }

    /**
     * Same shape as updateTextCosultPrice under the telephoneConsultPrice key.
     */
    public static void updatePhoneCosultPrice(Context context,int doctorId, float telephoneConsultPrice, ResponseHandler responseHandler) {
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("telephoneConsultPrice", telephoneConsultPrice);
        CustomHttpClient.post(context, Urls.UPDATE_PHONE_CONSULT_PRICE, params, responseHandler);
    }

    /**
     * Same shape under the appointmentPlusPrice key.
     */
    public static void updateAppointmentPrice(Context context,int doctorId, float appointmentPlusPrice, ResponseHandler responseHandler) {
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("appointmentPlusPrice", appointmentPlusPrice);
        CustomHttpClient.post(context, Urls.UPDATE_APPOINTMENT_PRICE, params, responseHandler);
    }

    /**
     * Same shape under the videoConsultPrice key.
     */
    public static void updateVideoCosultPrice(Context context,int doctorId, float videoConsultPrice, ResponseHandler responseHandler) {
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("videoConsultPrice", videoConsultPrice);
        CustomHttpClient.post(context, Urls.UPDATE_VIDEO_CONSULT_PRICE, params, responseHandler);
    }

    /**
     * Reads the VIP service prices for one doctor.
     */
    public static void getVipServicePrice(Context context,int doctorId, ResponseHandler responseHandler) {
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        CustomHttpClient.get(context, Urls.GET_VIP_SERVICE_PRICE, params, responseHandler);
    }

    /**
     * telephoneConsultTimes is a float while the other counts are ints; the type int is sent as
     * given.
     */
    public static void addVipService(Context context,int doctorId, int textConsultTimes, float telephoneConsultTimes, int appointmentPlusTimes,int videoConsultTimes, int type, ResponseHandler responseHandler) {
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("textConsultTimes", textConsultTimes);
        params.put("telephoneConsultTimes", telephoneConsultTimes);
        params.put("appointmentPlusTimes", appointmentPlusTimes);
        params.put("videoConsultTimes", videoConsultTimes);
        params.put("type", type);
        CustomHttpClient.get(context, Urls.ADD_VIP_SERVICE, params, responseHandler);
    }

    /**
     * Identified by vipServiceId rather than doctorId, and sends no type.
     */
    public static void updateVipService(Context context,int vipServiceId, int textConsultTimes, float telephoneConsultTimes, int appointmentPlusTimes,int videoConsultTimes,ResponseHandler responseHandler) {
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("vipServiceId", vipServiceId);
        params.put("textConsultTimes", textConsultTimes);
        params.put("telephoneConsultTimes", telephoneConsultTimes);
        params.put("appointmentPlusTimes", appointmentPlusTimes);
        params.put("videoConsultTimes", videoConsultTimes);
        CustomHttpClient.get(context, Urls.UPDATE_VIP_SERVICE, params, responseHandler);
    }

    /**
     * Keyed only by vipServiceId.
     */
    public static void closeVipService(Context context,int vipServiceId, ResponseHandler responseHandler) {
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("vipServiceId", vipServiceId);
        CustomHttpClient.get(context, Urls.CLOSE_VIP_SERVICE, params, responseHandler);
    }

    /**
     * Sends both ids to Urls.ADD_TO_MY_PATIENTS.
     */
    public static void addToMyPatient(Context context,int doctorId,int patientId, ResponseHandler responseHandler) {
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("patientId", patientId);
        CustomHttpClient.get(context, Urls.ADD_TO_MY_PATIENTS, params, responseHandler);
    }

    /**
     * Unlike questionList, sends no paging values.
     */
    public static void allQuestionList(Context context,int doctorId, ResponseHandler responseHandler) {
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        CustomHttpClient.get(context, Urls.ALL_QUESTION_LIST, params, responseHandler);
    }

    /**
     * groupId is an int here, and searchName is sent as given.
     */
    public static void getPatientList(Context context,int doctorId,int groupId, String searchName, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("groupId", groupId);
        params.put("searchName", searchName);
        CustomHttpClient.get(context, Urls.GET_PATIENT_LIST, params, responseHandler);
    }

    /**
     * Queries the SDK for sub-accounts and saves the returned sub-account SID and token to
     * preferences before applying them to restAPI. It runs in the caller's thread and returns the
     * raw result map; null means an exception was caught. makeCallBack calls it from its
     * background operation.
     */
    public static HashMap getSubAccount(){
        HashMap<String, Object> result = null;
        instantiateCCPRestSDK();
        // Main account credentials and app id are set from preferences right before the query.
        restAPI.setAccount(PreferenceUtil.getString("ronglianACCOUNTSID"), PreferenceUtil.getString("ronglianAUTHTOKEN"));
        restAPI.setAppId(PreferenceUtil.getString("ronglianAppKey"));
        try {
            // The two arguments are fixed strings passed to getSubAccounts as given.
            result = restAPI.getSubAccounts("0","1");
            // Only a statusCode equal to "000000" leads to parsing and saving; any other status
            // returns the result untouched and leaves preferences alone.
            if("000000".equals(result.get("statusCode"))) {
                HashMap<String, Object> data = (HashMap) result.get("data");
                // Unchecked casts: if data or SubAccount is missing or of another type, the
                // exception is caught below and null is returned.
                ArrayList subAccount = (ArrayList) data.get("SubAccount");
                // Every entry writes the same two preference keys, so with two entries that both
                // hold subToken the second one's value is what stays saved. An empty list saves
                // nothing, and the setSubAccount below reapplies the old stored values.
                for(int i = 0; i < subAccount.size(); i++) {
                    HashMap<String, String> object = (HashMap) subAccount.get(i);
                    if(object.containsKey("subToken"))
                        PreferenceUtil.saveString("ronglianSUBAUTHTOKEN", object.get("subToken"));
                    if(object.containsKey("subAccountSid"))
                        PreferenceUtil.saveString("ronglianSUBACCOUNTSID", object.get("subAccountSid"));
                }
                // Must come after the loop so the shared client uses the values just saved for
                // later callback and cancel calls.
                restAPI.setSubAccount(PreferenceUtil.getString("ronglianSUBACCOUNTSID"), PreferenceUtil.getString("ronglianSUBAUTHTOKEN"));
                restAPI.setAppId(PreferenceUtil.getString("ronglianAppKey"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Runs the SDK callback request in an AsyncManager background task; the map returned by
     * doLongOperation arrives as param in callback, which reports to the handler. Every argument
     * is final so the anonymous TaskRunnable can capture it.
     */
    public static void makeCallBack(final String from, final String to, final int callId, final int maxTime, final String hangupCdrUrl, final ResponseHandler responseHandler){
        AsyncManager.runBackgroundTask(new TaskRunnable() {
            @Override
            public HashMap<String, Object> doLongOperation(Object param) {
                instantiateCCPRestSDK();
                // When the stored sub-account SID reads as an empty string, getSubAccount runs
                // first in this same background operation; its result is ignored, and the call
                // proceeds either way.
                if("".equals(PreferenceUtil.getString("ronglianSUBACCOUNTSID")))
                    getSubAccount();
                // callId and maxTime are converted with String.valueOf, so callId 42 becomes "42";
                // every other argument is a fixed string passed as given.
                return restAPI.callback(from, to, "", "", "wait.wav", "true", "#", String.valueOf(callId), String.valueOf(maxTime), hangupCdrUrl, "1", "1", String.valueOf(60), "");
            }

            @Override
            public void callback(Object param) {
                try {
                    // A null result skips both onSuccess and onFailure, but onFinish below still
                    // runs.
                    if(param !=null) {
                        HashMap<String, Object> result = (HashMap) param;
                        if ("000000".equals(result.get("statusCode"))) {
                            HashMap<String, Object> data = (HashMap<String, Object>) result.get("data");
                            Set<String> keySet = data.keySet();
                            // Each key and value of data is printed to standard output before the
                            // handler is called.
                            for (String key : keySet) {
                                Object object = data.get(key);
                                System.out.println(key + " = " + object);
                            }
                            // The status string is parsed to an int, so "000000" reaches onSuccess
                            // as 0, and callSid is read from the nested CallBack map. A missing
                            // CallBack map throws inside the try, which skips onSuccess.
                            if(responseHandler != null)
                                responseHandler.onSuccess(Integer.parseInt((String) result.get("statusCode")), null, (String) ((HashMap<String, Object>) data.get("CallBack")).get("callSid"));
                        } else if(responseHandler != null){
                            // A statusCode that is not numeric throws NumberFormatException here;
                            // it is caught, so onFailure is skipped and onFinish still runs.
                            responseHandler.onFailure(Integer.parseInt((String) result.get("statusCode")), null, (String) result.get("statusMsg"), null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // onFinish runs after every outcome, including a null result and caught
                // exceptions, so cleanup placed there always happens once a result arrives.
                if(responseHandler != null) {
                    responseHandler.onFinish();
                }
            }
        });
    }

    /**
     * Cancels a call by callSid in a background task, with no handler and no result reported; the
     * second argument is a fixed string passed as given.
     */
    public static void callCancel(final String callSid){
        AsyncManager.runBackgroundTask(new TaskRunnable() {
            @Override
            public Object doLongOperation(Object param) {
                try {
                    instantiateCCPRestSDK();
                    // Creates restAPI if needed, but unlike makeCallBack does not fetch
                    // sub-accounts first, so it uses whatever credentials the shared client holds.
                    restAPI.CallCancel(callSid, "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns null, so no result is handed on and any exception only reaches the
                // printed stack trace.
                return null;
            }
        });
    }

    /**
     * Sends a GET without a Context; discussionId is a String key.
     */
    public static void getQuestionByDiscussionId(String discussionId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("discussionId", discussionId);
        CustomHttpClient.get(Urls.GET_QUSTION_BY_DISCUSSIONID, params, responseHandler);
    }

    /**
     * The phone and code are sent in a plain map with post, not through AESEncryptUtil.
     */
    public static void checkVerifyCode(Context context, String phone, String verificationCode, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("verificationCode", verificationCode);
        CustomHttpClient.post(context, Urls.CHECK_VERIFY_CODE, params, responseHandler);
    }

    /**
     * This and the next three methods each post one field also carried by setDoctorInformation,
     * keyed by doctorId.
     */
    public static void updateOutPatientTime(Context context, int doctorId, String outPatientTime, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("outPatientTime", outPatientTime);
        CustomHttpClient.post(context, Urls.UPDATE_OUTPATIENT_TIME, params, responseHandler);
    }

    /**
     * Single-field post, same shape as updateOutPatientTime.
     */
    public static void updateOperationTime(Context context, int doctorId, String operationTime, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("operationTime", operationTime);
        CustomHttpClient.post(context, Urls.UPDATE_OPERATION_TIME, params, responseHandler);
    }

    /**
     * Single-field post, same shape as updateOutPatientTime.
     */
    public static void updateBusyTime(Context context, int doctorId, String busyTime, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("busyTime", busyTime);
        CustomHttpClient.post(context, Urls.UPDATE_BUSY_TIME, params, responseHandler);
    }

    /**
     * Single-field post, same shape as updateOutPatientTime.
     */
    public static void updateWardAddress(Context context, int doctorId, String wardAddress, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("wardAddress", wardAddress);
        CustomHttpClient.post(context, Urls.UPDATE_WARD_ADDRESS, params, responseHandler);
    }
    /**
     * 绑定二维码
     */
    public static void setDoctorQrCode(Context context,int doctorId, String qrcode,ResponseHandler responseHandler){
        // Sent with GET, while setDoctorInformation sends the same qrcode key with post.
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("qrcode", qrcode);
        CustomHttpClient.get(context, Urls.SET_DOCTOR_QRCODE, params, responseHandler);
    }

    /**
     * Posts the clientId and city strings for the doctor as given.
     */
    public static void setClientId(Context context,int doctorId, String clientId,String city, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> params = new HashMap<>();
        params.put("doctorId", doctorId);
        params.put("clientId", clientId);
        params.put("city", city);
        CustomHttpClient.post(context, Urls.SET_DOCTOR_CLIENTID, params, responseHandler);
    }

    /**
     * Posts both ids with the String discussionId; the map is named param here, but it is built
     * the same way as elsewhere.
     */
    public static void sendTextConsult(Context context,int doctorId,int patientId,String discussionId, ResponseHandler responseHandler) {
        addToken();
        HashMap<Object, Object> param = new HashMap<>();
        param.put("doctorId", doctorId);
        param.put("patientId", patientId);
        param.put("discussionId", discussionId);
        CustomHttpClient.post(context, Urls.SEND_TEXT_CONSULT, param, responseHandler);
    }

    /**
     * Sends an empty parameter map, like aboutUs.
     */
    public static void getDoctorProtocol(Context context, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> param = new HashMap<>();
        CustomHttpClient.get(context, Urls.GET_DOCTOR_PROTOCOL, param, responseHandler);
    }

    /**
     * Reads the blacklist that addBlackList and deleteBlackList change.
     */
    public static void getBlackList(Context context,int doctorId, ResponseHandler responseHandler){
        addToken();
        HashMap<Object, Object> param = new HashMap<>();
        param.put("doctorId", doctorId);
        CustomHttpClient.get(context, Urls.GET_BLACK_LIST, param, responseHandler);
    }
}
