/*
 * Declares the app's server operations, one method per call, each taking the values to send and a
 * handler that receives the result. Most methods put a Context first, the kind of value
 * CustomHttpClient's Context overloads use to set the handler's context and to register the call
 * with a BaseActivity. Nine methods return a BackgroundTask; the rest return nothing, so the
 * handler is their only route for a result. Several methods share a parameter type but differ in
 * order, so a swapped argument still compiles.
 */
package com.obvorix.api;

import android.content.Context;

import com.desmond.asyncmanager.BackgroundTask;
import com.qiniu.android.storage.UpCompletionHandler;

public interface UrlRequestDefinition
{
	/**
	 * Takes no Context, only the handler; registerDevice below has the same shape.
	 */
	public void appKey(ResponseHandler responseHandler);

	public void registerDevice(ResponseHandler responseHandler);

	/**
	 * Takes raw bytes and reports through Qiniu's UpCompletionHandler instead of a
	 * ResponseHandler.
	 */
	public void qiniuFileUpload(byte[] data, UpCompletionHandler upCompletionHandler);

	public void doctorInformation(Context context, int doctorId, ResponseHandler responseHandler);

	public void updateName(Context context, int doctorId, String name, ResponseHandler responseHandler);

	public void logout(Context context, int doctorId, ResponseHandler responseHandler);

	public void updateHeadPortrait(Context context, int doctorId, String headPortrait, ResponseHandler responseHandler);

	/**
	 * Sex is an int here and in submitDoctorCertificate, but a String in setDoctorInformation.
	 */
	public void updateGender(Context context, int doctorId, int sex, ResponseHandler responseHandler);

	public void updateBirthdate(Context context, int doctorId, String birthdate, ResponseHandler responseHandler);

	public void updateAddress(Context context, int doctorId, String hospital, ResponseHandler responseHandler);

	public void updateWardAddress(Context context, int doctorId, String ward, ResponseHandler responseHandler);

	public void updateMainDisease(Context context, int doctorId, String mainHealth, ResponseHandler responseHandler);

	public void updateExpert(Context context, int doctorId, String expert, ResponseHandler responseHandler);

	public void updateSummary(Context context, int doctorId, String summary, ResponseHandler responseHandler);

	public void getDoctorInformation(Context context, int doctorId, ResponseHandler responseHandler);

	public void updateBusyTime(Context context, int doctorId, String busyTime, ResponseHandler responseHandler);

	public void getVipServicePrice(Context context, int doctorId, ResponseHandler responseHandler);

	/**
	 * The four price setters share one shape, with the price as a float.
	 */
	public void updatePhoneCosultPrice(Context context, int doctorId, float price, ResponseHandler responseHandler);

	public void updateTextCosultPrice(Context context, int doctorId, float price, ResponseHandler responseHandler);

	public void updateVideoCosultPrice(Context context, int doctorId, float price, ResponseHandler responseHandler);

	public void updateAppointmentPrice(Context context, int doctorId, float price, ResponseHandler responseHandler);

	/**
	 * The three appointment lists take only the doctorId; appointmentDetail takes an appointment
	 * id instead.
	 */
	public void appointmentList(Context context, int doctorId, ResponseHandler responseHandler);

	public void confirmAppointmentList(Context context, int doctorId, ResponseHandler responseHandler);

	public void historyAppointmentList(Context context, int doctorId, ResponseHandler responseHandler);

	public void appointmentDetail(Context context, int appointmentId, ResponseHandler responseHandler);
	
	/**
	 * The order differs from updateAppointment: here status and payType come after date, while
	 * there status comes right after doctorId. Age and date are Strings, so a misplaced argument
	 * is not caught by the compiler.
	 */
	public void createAppointment(Context context, int doctorId, int userId, String realName, String phone, String age, String date, int status, int payType,ResponseHandler responseHandler);
	
	/**
	 * Takes sex, which createAppointment lacks, and puts appointmentId last.
	 */
	public void updateAppointment(Context context, int doctorId, int status, String realName, int sex, String phone, String age, String date, int appointmentId,ResponseHandler responseHandler);
	
	public void closeVipService(Context context, int doctorId, ResponseHandler responseHandler);
	
	/**
	 * addVipService puts an extra int, duration, between price and isCall. isCall and isText are
	 * ints in both.
	 */
	public void updateVipService(Context context, int doctorId, int vipId, float price, int isCall, int isText, ResponseHandler responseHandler);

	public void addVipService(Context context, int doctorId, int vipId, float price, int duration, int isCall, int isText, ResponseHandler responseHandler);

	/**
	 * Returns a BackgroundTask, as do the eight other methods declared with that type, giving the
	 * caller a handle beyond the handler.
	 */
	public BackgroundTask login(Context context, String phone, String password, ResponseHandler responseHandler);

	public BackgroundTask updatePassword(Context context, String phone, String newPassword, ResponseHandler responseHandler);

	public BackgroundTask checkPhoneExist(Context context, String phone, ResponseHandler responseHandler);

	/**
	 * The final on password binds nothing: final on an abstract method's parameter does not carry
	 * over to implementations.
	 */
	public BackgroundTask updatePhoneAndPassword(Context context, int doctorId, String phone, final String password, ResponseHandler responseHandler);

	public BackgroundTask registerAppDoctor(Context context, String phone, String password, ResponseHandler responseHandler);

	/**
	 * The only method returning BackgroundTask that takes no Context.
	 */
	public BackgroundTask checkRegister(String phone, ResponseHandler responseHandler);

	public BackgroundTask checkPhone(Context context, String phone, ResponseHandler responseHandler);

	/**
	 * Returns void, unlike the password and phone checks around it.
	 */
	public void checkVerifyCode(Context context, String phone, String verifyCode, ResponseHandler responseHandler);

	public BackgroundTask checkOldPassword(Context context, int uid, String oldPassword, ResponseHandler responseHandler);

	public BackgroundTask changePassword(Context context, int userId, String newPassword, ResponseHandler responseHandler);

	/**
	 * All five card fields are Strings, so their order (cardNo, cardType, name, bank, subBank) is
	 * kept only by the caller.
	 */
	public void addBankCard(Context context, int doctorId, String cardNo, String cardType, String name, String bank, String subBank, ResponseHandler responseHandler);

	public void bankCardList(Context context, int doctorId, ResponseHandler responseHandler);

	public void selectBankCard(Context context, int doctorId, ResponseHandler responseHandler);

	public void setBankcardSelect(Context context, int doctorId, int id, ResponseHandler responseHandler);

	public void incomeTotal(Context context, int doctorId, ResponseHandler responseHandler);

	/**
	 * The call is named by a String id, not an int.
	 */
	public void deleteCall(Context context, String callId, ResponseHandler responseHandler);
	
	/**
	 * The amount is a float, and accountId is an int.
	 */
	public void extractIncome(Context context, int doctorId, int accountId, float amount, ResponseHandler responseHandler);

	public void monthIncome(Context context, int doctorId, String monthYear, ResponseHandler responseHandler);

	public void selectRemark(Context context, int doctorId, int userId, ResponseHandler responseHandler);

	/**
	 * Identified by patientId alone, with no doctorId; selectRemark takes doctorId and userId.
	 */
	public void updateRemarks(Context context, int patientId, String remarks, ResponseHandler responseHandler);

	public void groupList(Context context, int doctorId, ResponseHandler responseHandler);

	public void groupListTotal(Context context, int doctorId, ResponseHandler responseHandler);

	public void addGroup(Context context, int doctorId, String groupName, ResponseHandler responseHandler);

	public void updateGroup(Context context, int doctorId, String groupName, ResponseHandler responseHandler);

	public void deleteGroup(Context context, int doctorId, int id, ResponseHandler responseHandler);

	public void updatePatientGroup(Context context, int patientId, int groupId, ResponseHandler responseHandler);

	/**
	 * key is a String passed along with the group id.
	 */
	public void getPatientList(Context context, int doctorId, int groupId, String key, ResponseHandler responseHandler);

	public void patientDetail(Context context, int doctorId, ResponseHandler responseHandler);

	public void patientDetailInfo(Context context, int doctorId, int patientId, ResponseHandler responseHandler);

	public void patientHealthRecord(Context context, int doctorId, int patientId, ResponseHandler responseHandler);

	public void newPatientTotal(Context context, int doctorId, ResponseHandler responseHandler);

	public void fansList(Context context, int doctorId, ResponseHandler responseHandler);

	public void fansTotal(Context context, int doctorId, ResponseHandler responseHandler);

	public void unreadMessageTotal(Context context, int doctorId, ResponseHandler responseHandler);

	public void messageList(Context context, int doctorId, ResponseHandler responseHandler);

	public void messageDetail(Context context, int doctorId, int messageId, ResponseHandler responseHandler);

	public void aboutUs(Context context, ResponseHandler responseHandler);

	/**
	 * Takes no arguments and no handler, so no result can reach the caller through a callback.
	 */
	public void getDoctorProtocol();

	public void updateOutPatientTime(Context context, int doctorId, String menzhenTime, ResponseHandler responseHandler);

	public void outPatientTime(Context context, int doctorId, ResponseHandler responseHandler);

	/**
	 * Paged by page and pageSize, as is textConsultRecord.
	 */
	public void phoneConsultRecord(Context context, int doctorId, int patientId, int page, int pageSize, ResponseHandler responseHandler);

	public void textConsultRecord(Context context, int doctorId, int patientId, int page, int pageSize, ResponseHandler responseHandler);

	public void addTextConsult(Context context, int doctorId, int userId, int type, String content, ResponseHandler responseHandler);

	public void phoneList(Context context, int doctorId, ResponseHandler responseHandler);

	public void addPhone(Context context, int doctorId, String key, ResponseHandler responseHandler);

	public void doctorRecruitList(Context context, int doctorId, ResponseHandler responseHandler);

	/**
	 * createRecruit and updateRecruit have identical signatures. Every field is a String,
	 * including price, which is a float elsewhere.
	 */
	public void createRecruit(Context context, int doctorId, String title, String timeString, String address, String recruitType, String content, String price, ResponseHandler responseHandler);

	public void updateRecruit(Context context, int doctorId, String title, String timeString, String address, String recruitType, String content, String price, ResponseHandler responseHandler);

	public void getRecruit(Context context, int recruitId, ResponseHandler responseHandler);

	public void updatePatientCall(Context context, int doctorId, String openId, ResponseHandler responseHandler);

	/**
	 * createdTime is a String; isCollect and type are ints.
	 */
	public void electronicRecordList(Context context, int doctorId, int userId, String createdTime, int isCollect, int type, ResponseHandler responseHandler);

	public void allElectronicRecordList(Context context, int doctorId, String createdTime, ResponseHandler responseHandler);

	public void detailElectronicRecord(Context context, int consultationId, ResponseHandler responseHandler);

	public void addToMyPatient(Context context, int doctorId, int userId, ResponseHandler responseHandler);

	/**
	 * deleteCollectElectronicRecord takes exactly the same parameters.
	 */
	public void addCollectElectronicRecord(Context context, int doctorId, int recordId, int chatId, ResponseHandler responseHandler);

	public void deleteCollectElectronicRecord(Context context, int doctorId, int recordId, int chatId, ResponseHandler responseHandler);

	public void addBlackList(Context context, int doctorId, int chatId, ResponseHandler responseHandler);

	public void deleteBlackList(Context context, int doctorId, int chatId, ResponseHandler responseHandler);

	/**
	 * Same parameters as addBlackList and deleteBlackList: doctorId and chatId.
	 */
	public void addCallUser(Context context, int doctorId, int chatId, ResponseHandler responseHandler);

	public void doctorUserPhone(Context context, int doctorId, int chatId, ResponseHandler responseHandler);

	public void extractRecord(Context context, int doctorId, ResponseHandler responseHandler);
	
	public void onlineStatus(Context context, int doctorId, int onlineType, ResponseHandler responseHandler);

	/**
	 * Takes userId only, with no doctorId, as does cancelAttensionUser.
	 */
	public void addAttensionUser(Context context, int userId, ResponseHandler responseHandler);

	public void cancelAttensionUser(Context context, int userId, ResponseHandler responseHandler);

	public void doctorAttensionList(Context context, int doctorId, String key, ResponseHandler responseHandler);

	/**
	 * updateCard takes cardNo before holderName, while this takes holderName first; both are
	 * Strings. From here on the handler parameter is named requestHandler, but its type is still
	 * ResponseHandler.
	 */
	public void addCard(Context context, int doctorId, String holderName, String cardNo, String phone, ResponseHandler requestHandler);

	/**
	 * Paged by page and pageSize, as are closeQuestionList, newCallList and closedCallList.
	 */
	public void questionList(Context context, int doctorId, int page, int pageSize, ResponseHandler requestHandler);

	public void allQuestionList(Context context, int doctorId, ResponseHandler requestHandler);

	public void closeQuestion(Context context, int questionId, ResponseHandler requestHandler);

	/**
	 * The discussion is named by a String id.
	 */
	public void getQuestionByDiscussionId(Context context, String discussionId, ResponseHandler requestHandler);

	public void updateCard(Context context, int doctorId, String cardNo, String holderName, String phone, ResponseHandler requestHandler);

	public void closeQuestionList(Context context, int doctorId, int page, int pageSize, ResponseHandler requestHandler);

	public void getCard(Context context, int doctorId, ResponseHandler requestHandler);

	/**
	 * Takes no doctorId, and every field is a String, including sex and hbid.
	 */
	public void setDoctorInformation(Context context, String name, String level, String hosipital, String introduce, String position, String goodAt, String hbid, String sex, ResponseHandler requestHandler);

	/**
	 * title is an int, while the three images are passed as Strings.
	 */
	public void submitDoctorCertificate(Context context, int doctorId, String name, int sex, String hospital, String department, int title, String idCardImage, String certificateImage, String workCardImage, ResponseHandler requestHandler);

	public void newCallList(Context context, int doctorId, int page, int pageSize, ResponseHandler requestHandler);

	public void closedCallList(Context context, int doctorId, int page, int pageSize, ResponseHandler requestHandler);

	/**
	 * Takes page but no pageSize; month is a String.
	 */
	public void incomeDetailList(Context context, int doctorId, String month, int page, ResponseHandler requestHandler);

	/**
	 * filterToggle is a String, and id and page are ints.
	 */
	public void collectElectronicRecordList(Context context, int doctorId, int patientId, String filterToggle, int id, int page, ResponseHandler requestHandler);

	public void setReadPatientReply(Context context, int doctorId, int replyId, ResponseHandler requestHandler);

	public void userReportList(Context context, int doctorId, ResponseHandler requestHandler);

	/**
	 * deleteUserReport and receiveUserReport each take only the report id.
	 */
	public void deleteUserReport(Context context, int userReportId, ResponseHandler requestHandler);

	public void receiveUserReport(Context context, int userReportId, ResponseHandler requestHandler);
}
