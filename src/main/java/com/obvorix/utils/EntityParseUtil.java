/*
 * Converts JSON text or already parsed org.json objects into the app's entity objects, with one
 * static method per entity type. Each method reads its fields with the strict org.json getters and
 * passes them to the entity's constructor in that constructor's parameter order. It then fills any
 * remaining fields through setters. Any JSONException, whether from malformed text, a missing key
 * or a value of the wrong type, is printed and replaced by a default-constructed entity. A caller
 * therefore gets either a fully filled object or an empty one, never a partly filled one. The
 * methods share no state and may be called in any order; only the private getGroupId helper is
 * used by more than one parser.
 */
package com.obvorix.utils;

import com.obvorix.entity.BankCard;
import com.obvorix.entity.BussinessCard;
import com.obvorix.entity.Doctor;
import com.obvorix.entity.Income;
import com.obvorix.entity.ItemAsk;
import com.obvorix.entity.ItemFans;
import com.obvorix.entity.ItemGroup;
import com.obvorix.entity.ItemMedicalRecord;
import com.obvorix.entity.ItemMedicalRecordDetail;
import com.obvorix.entity.ItemMine;
import com.obvorix.entity.ItemNotification;
import com.obvorix.entity.ItemPatientCheckIn;
import com.obvorix.entity.ItemPatientDetail;
import com.obvorix.entity.ItemPhoneAskNeed;
import com.obvorix.entity.ItemPhoneNumber;
import com.obvorix.entity.ItemRecruit;
import com.obvorix.entity.ItemReserve;
import com.obvorix.entity.ItemReserveDetail;
import com.obvorix.entity.ItemReward;
import com.obvorix.entity.PatientHealthRecord;
import com.obvorix.entity.VipService;
import com.obvorix.entity.WithdrawRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static parsers that all share one try/catch shape. Both branches assign the
 * result, so a new parser should keep the fallback to the no-argument constructor, which makes
 * each method return an object rather than null.
 */
public class EntityParseUtil {
	/**
	 * The seventeen constructor arguments are positional and must match the Doctor constructor's
	 * order exactly. Swapping two values of the same type, such as two int counters, compiles but
	 * stores them in the wrong fields. Here doctorId is read as a string.
	 */
	public static Doctor parseDoctor(String jsontext){
		Doctor doc ;
		try {
			JSONObject root=new JSONObject(jsontext);
			doc=new Doctor(root.getInt("authenticated"), root.getString("doctorId"), 
					root.getString("fullname"), root.getString("headPortrait"), root.
					getString("hospitalDeptName"), root.getString("hospitalName"), root.
					getInt("newTotalAppointment"), 
					root.getInt("newTotalMessage"), 
					root.getInt("newTotalTelConsultation"), 
					root.getInt("newTotalTextConsultation"), 
					root.getInt("newTotalVideoConsultation"), 
					root.getInt("online"), 
					root.getString("operationTime"),
					root.getString("outPatientTime"), 
					root.getInt("professional"), 
					root.getString("professionalName"), 
					root.getInt("totalFans"));
			// totalPatients and gender are read after construction, yet they are still required.
			// If either key is missing, the exception discards the doctor already built and the
			// catch returns an empty one instead.
			doc.setTotalPatients(root.getInt("totalPatients"));
			doc.setGender(root.getInt("gender"));
		} catch (JSONException e) {
			e.printStackTrace();
		      // The fallback keeps the return value non-null; the printed stack trace is the only
		      // record of the failure.
		      doc = new Doctor();
		}	
			
		return doc;
		
	}
	/**
	 * Maps one medical record from JSON text. All twenty-one keys are required, the image-list
	 * fields included, and the absence of any one of them yields an empty record. Ids and the
	 * isCollect and isDel flags are read as ints.
	 */
	public static ItemMedicalRecord parseItemMedicalRecord(String jsontext){
		ItemMedicalRecord itemMedicalRecord ;
		try {
			JSONObject root=new JSONObject(jsontext);
			itemMedicalRecord=new ItemMedicalRecord(root.getString("changesDisease"), 
					root.getString("deptDoctorName"),
					root.getString("diagnosis"), 
					root.getString("diagnosisTime"), 
					root.getString("doctorAdvice"), 
					root.getString("doctorAdviceImgs"), 
					root.getInt("electronicRecordId"), 
					root.getString("hospital"), 
					root.getString("inspectionReport"), 
					root.getString("inspectionReportImgs"), 
					root.getInt("isCollect"), 
					root.getInt("isDel"), 
					root.getString("medicalPurpose"), 
					root.getString("medicalReason"), 
					root.getString("medicines"),
					root.getString("medicinesImgs"), 
					root.getString("pathogenesis"),
					root.getInt("patientId"),
					root.getString("symptom"), 
					root.getString("updateTimeStr"), 
					root.getInt("userRelationId"));
			
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			itemMedicalRecord = new ItemMedicalRecord();
		}	
			
		return itemMedicalRecord;
		
	}
	/**
	 * Reads fourteen keys and leaves out the ids, medicines and update time. It passes
	 * deptDoctorName and isCollect last, an order unlike parseItemMedicalRecord's, so each
	 * argument list follows its own constructor.
	 */
	public static ItemMedicalRecordDetail parseItemMedicalRecordDetail(String jsontext){
		ItemMedicalRecordDetail itemMedicalRecordDetail ;
		try {
			JSONObject root=new JSONObject(jsontext);
			itemMedicalRecordDetail=new ItemMedicalRecordDetail(
					root.getString("changesDisease"), 
					root.getString("diagnosis"), 
					root.getString("diagnosisTime"), 
					root.getString("doctorAdvice"), 
					root.getString("doctorAdviceImgs"), 
					root.getString("hospital"), 
					root.getString("inspectionReport"), 
					root.getString("inspectionReportImgs"), 
					root.getString("medicalPurpose"), 
					root.getString("medicalReason"), 
					root.getString("pathogenesis"),
					root.getString("symptom"), 
					root.getString("deptDoctorName"),
					root.getInt("isCollect")	
				);
			
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			itemMedicalRecordDetail = new ItemMedicalRecordDetail();
		}	
			
		return itemMedicalRecordDetail;
		
	}
    /**
     * Reads bmi with getInt, whereas parsePatientDetail reads it as a double, so a fractional
     * value such as 22.7 arrives as 22. Height and weight are doubles narrowed to float.
     */
    public static PatientHealthRecord parsePatientHealthRecord(String jsontext){
    	// The initial null never reaches the return statement, because the try and the catch both
    	// assign this variable.
    	PatientHealthRecord patientHealthRecord=null;
    	try{
    		JSONObject root=new JSONObject(jsontext);
    		// The constructor takes thirty-three values in this exact order. hasEpidemic comes
    		// last, after weight, rather than among the other has flags.
    		patientHealthRecord=new PatientHealthRecord(root.getString("allergy"), 
    				root.getInt("bmi"), 
    				root.getString("familydisease"), 
    				root.getInt("hasChestsuppression"), 
    				root.getInt("hasCough"), 
    				root.getInt("hasDiabetic"), 
    				root.getInt("hasDiarrhea"), 
    				root.getInt("hasDiuresis"), 
    				root.getInt("hasFamilydisease"), 
    				root.getInt("hasFrequentmicturition"), 
    				root.getInt("hasHaemorrhage"), 
    				root.getInt("hasHeartdisease"), 
    				root.getInt("hasHepatitis"), 
    				root.getInt("hasHeredopathia"), 
    				root.getInt("hasHypertension"), 
    				root.getInt("hasLittleshit"), 
    				root.getInt("hasPsychopathy"), 
    				root.getInt("hasSimilardisease"), 
    				root.getInt("hasTransfusion"), 
    				root.getInt("hasTuberculosis"), 
    				root.getInt("hasTumordisease"), 
    				root.getInt("hasTwitch"), 
    				(float)root.getDouble("height"), 
    				root.getString("heredopathia"), 
    				root.getString("otherDesc"), 
    				root.getString("psychopathy"), 
    				root.getString("similardisease"), 
    				root.getString("surgery"), 
    				root.getString("trauma"), 
    				root.getString("tumordisease"), 
    				root.getString("updateDate"), 
    				(float)root.getDouble("weight"), 
    				root.getInt("hasEpidemic")
    				);			
    	}catch (JSONException e){
    		e.printStackTrace();
    		// On any JSON failure the caller receives a record holding only the constructor
    		// defaults.
    		patientHealthRecord=new PatientHealthRecord();
    	}
    	return patientHealthRecord;
    }
    /**
     * Parses a patient detail from JSON text. The phone argument comes from the "userPhone" key,
     * whereas parseItemPhoneAskNeed fills the same constructor slot from "phone".
     */
    public static ItemPatientDetail parsePatientDetail(String jsontext){
    	ItemPatientDetail itemPatientDetail=null;
    	try{
    		JSONObject root=new JSONObject(jsontext);
    		itemPatientDetail=new ItemPatientDetail(root.getInt("patientId"), 
    				root.getString("ageStr"), 
    				root.getString("allergy"),
    				root.getString("birthDate"), 
    				(float)root.getDouble("bmi"), 
    				root.getString("city"), 
    				root.getString("customPrice"), 
    				root.getInt("gender"), 
    				root.getString("groupName"), 
    				root.getString("headPortrait"), 
    				(float)root.getDouble("height"), 
    				root.getInt("isFamiliar"),
    				root.getString("mainDisease"), 
    				root.getString("patientCall"), 
    				root.getString("userPhone"), 
    				root.getInt("relation"), 
    				(float)root.getDouble("weight")
    				);	
    		// These five setter keys are required just as the constructor keys are. The spelling
    		// "isAttension" here differs from the "isAttention" read by parseItemPatientCheckIn,
    		// and each must match the key the server sends.
    		itemPatientDetail.setIsAttension(root.getInt("isAttension"));
    		itemPatientDetail.setRelationship(root.getString("relationship"));
    		itemPatientDetail.setIsBlack(root.getInt("isBlack"));
    		itemPatientDetail.setUserReportId(root.getInt("userReportId"));
    		itemPatientDetail.setUserId(root.getInt("userId"));
    		
    	}catch (JSONException e){
    		e.printStackTrace();
    		itemPatientDetail=new ItemPatientDetail();
    	}
    	return itemPatientDetail;
    }
    /**
     * Takes an already parsed object, so the caller handles any enclosing array or wrapper. The
     * fourth constructor argument is always false, whatever the JSON holds.
     */
    public static ItemPhoneNumber parseItemPhoneNumber(JSONObject object){
    	ItemPhoneNumber itemPhoneNumber=null;
    	try {
			itemPhoneNumber=new ItemPhoneNumber(object.getInt("doctorId"), 
					object.getString("phone"), 
					object.getInt("phoneId"),
					false
					);
		} catch (JSONException e) {
			e.printStackTrace();
			itemPhoneNumber=new ItemPhoneNumber();
		}
    	return itemPhoneNumber;
    }
    /**
     * Builds a phone consultation request from an outer object that contains a nested "patient"
     * object.
     */
    public static ItemPhoneAskNeed parseItemPhoneAskNeed(JSONObject object){
    	ItemPhoneAskNeed itemPhoneAskNeed=null;
    	try {
    		// A missing or non-object "patient" throws here, before anything is built, and yields
    		// an empty request.
    		JSONObject patientJsonObject=object.getJSONObject("patient");
    		// Repeats the parsePatientDetail field mapping on the nested object but reads the
    		// phone from "phone". Only relationship is set afterwards, so isAttension, isBlack,
    		// userReportId and userId keep their defaults.
    		ItemPatientDetail itemPatientDetail=new ItemPatientDetail(patientJsonObject.getInt("patientId"), 
    				patientJsonObject.getString("ageStr"), 
    				patientJsonObject.getString("allergy"), 
    				patientJsonObject.getString("birthDate"), 
    				(float)patientJsonObject.getDouble("bmi"), 
    				patientJsonObject.getString("city"), 
    				patientJsonObject.getString("customPrice"), 
    				patientJsonObject.getInt("gender"), 
    				patientJsonObject.getString("groupName"), 
    				patientJsonObject.getString("headPortrait"), 
    				(float)patientJsonObject.getDouble("height"), 
    				patientJsonObject.getInt("isFamiliar"), 
    				patientJsonObject.getString("mainDisease"), 
    				patientJsonObject.getString("patientCall"), 
    				patientJsonObject.getString("phone"), 
    				patientJsonObject.getInt("relation"), 
    				(float)patientJsonObject.getDouble("weight"));
    		itemPatientDetail.setRelationship(patientJsonObject.getString("relationship"));
    		// The finished patient detail goes in as the third argument; the call fields are read
    		// from the outer object.
    		itemPhoneAskNeed=new ItemPhoneAskNeed(object.getInt("called"), 
    				object.getInt("doctorId"), 
    				itemPatientDetail, 
    				object.getString("restTime"),
    				object.getString("telephoneTime"), 
    				object.getInt("type"), 
    				object.getInt("userId"));
    		// Four more required keys. A missing hangupCdrUrl, for example, throws, and the whole
    		// request falls back to an empty ItemPhoneAskNeed even though the patient was already
    		// parsed.
    		itemPhoneAskNeed.setExpectTelephoneMinute(object.getInt("expectTelephoneMinute"));
    		itemPhoneAskNeed.setHangupCdrUrl(object.getString("hangupCdrUrl"));
    		itemPhoneAskNeed.setCallId(object.getInt("callId"));
    		itemPhoneAskNeed.setDescription(object.getString("description"));
			
		} catch (JSONException e) {
			e.printStackTrace();
			itemPhoneAskNeed=new ItemPhoneAskNeed();
		}
    	return itemPhoneAskNeed;
    }
    /**
     * Builds an appointment list item from an already parsed object, then rewrites
     * newAppointmentDate into a short month-and-day display form.
     */
    public static ItemReserve parseItemReserve(JSONObject object){
    	ItemReserve itemReserve=null;
    	try {    		
    		itemReserve=new ItemReserve(
    			object.getString("address"),
    			object.getInt("age"), 
    			object.getString("newAppointmentDateStr"),
    			object.getString("appointmentDateStr"), 
    			object.getInt("appointmentId"), 
    			object.getInt("daySpanToNow"), 
    			object.getInt("gender"),
    			object.getString("headPortrait"),
    			object.getString("patientCall"),
    			object.getInt("patientId"),
    			object.getString("purpose"),
    			object.getString("timespan"),
    			object.getInt("timeType"),
    			object.getInt("type"),
    			object.getString("week")
    			);
    		// isNull is true both for an absent key and for a JSON null. That makes agree optional
    		// here, and it keeps the entity's default, while every other key stays required.
    		if(!object.isNull("agree")){
        		itemReserve.setAgree(object.getInt("agree"));
    		}    		
    		itemReserve.setAppointmentCreateTime(object.getString("appointmentCreateTime"));
			// The raw value is stored first and then overwritten with the display form below.
			// After a successful parse, getNewAppointmentDate returns the formatted text, not the
			// original.
			itemReserve.setNewAppointmentDate(object.getString("newAppointmentDate"));
			// Turn "yyyy-MM-dd" into "M月d日", dropping leading zeros
			if(itemReserve.getNewAppointmentDate()!=null&&itemReserve.getNewAppointmentDate().length()>5){
				// Drops the five-character year-and-dash prefix. The later steps read positions 0,
				// 1, 3 and 4 of the remainder, so the value must follow the yyyy-MM-dd layout, and
				// any trailing time text is ignored. A month-day part of 03-07 becomes 3月7日, and
				// 11-23 becomes 11月23日.
				String date=itemReserve.getNewAppointmentDate().substring(5,itemReserve.getNewAppointmentDate().length());
	    	    
				String formateDate;
	    		// A month with a leading zero keeps only its second digit, so "03" gives "3月",
	    		// while "11" keeps both digits.
	    		if(date.charAt(0)=='0'){
					formateDate=date.charAt(1)+"月";;
				}else{
					formateDate=date.substring(0,2)+"月";
				}
				// The day sits at positions 3 and 4, past the dash: "07" gives "7日" and "23" gives
				// "23日".
				if(date.charAt(3)=='0'){
					formateDate=formateDate+date.charAt(4)+"日";
				}else{
					formateDate=formateDate+date.substring(3,5)+"日";;
				}
				itemReserve.setNewAppointmentDate(formateDate);
				
			}
			
    	} catch (JSONException e) {
			e.printStackTrace();
			itemReserve=new ItemReserve();
		}
    	return itemReserve;
    }
    /**
     * Parses an appointment detail from JSON text. Unlike parseItemReserve, agree is required here
     * and the dates are left as the server sends them.
     */
    public static ItemReserveDetail parseItemReserveDetail (String string){
    	ItemReserveDetail itemReserveDetail=null;
    	try {
    		JSONObject object=new JSONObject(string);
    		itemReserveDetail=new ItemReserveDetail(
    			object.getString("address"), 
    			object.getInt("addressAppropriate"),
    			object.getInt("agree"),
    			object.getString("alternateDesc"),
    			object.getString("appointmentCreateTime"),
    			object.getString("appointmentDateStr"), 
    			object.getInt("appointmentId"),
    			object.getInt("appointmentPrice"),
    			object.getInt("appointmentReminderId"), 
    			object.getString("conditionDescription"), 
    			object.getInt("dateAppropriate"), 
    			object.getInt("doctorId"), 
    			object.getInt("ispay"), 
    			object.getString("message"), 
    			object.getString("newAddress"), 
    			object.getString("newAppointmentDateStr"), 
    			object.getInt("newTimeType"), 
    			object.getString("purpose"), 
    			object.getInt("remind"), 
    			object.getInt("remindDaySpan"), 
    			object.getString("telephone"), 
    			object.getString("timespan"), 
    			object.getInt("timeType"), 
    			object.getInt("type"), 
    			object.getInt("userRelationId")
    			);
    		// patientName, gender and age have no constructor slots, so they are set here, and
    		// they are still required.
    		itemReserveDetail.setPatientName(object.getString("patientName"));
    		itemReserveDetail.setGender(object.getInt("gender"));
    		itemReserveDetail.setAge(object.getInt("age"));
		} catch (JSONException e) {
			e.printStackTrace();
			itemReserveDetail=new ItemReserveDetail();
		}
    	return itemReserveDetail;
    }
    /**
     * Object overload whose String twin below reads the same ten keys, so any field change must be
     * made in both. createTime and sendTime are read as ints, while publishTime is a string.
     */
    public static ItemNotification parseItemNotification(JSONObject object){
    	ItemNotification itemNotification=null;
    	try{
    		itemNotification=new ItemNotification(object.getString("content"), 
				object.getString("coverImage"), 
				object.getInt("createTime"), 
				object.getInt("hits"),
				object.getInt("isRead"),
				object.getInt("messageId"), 
				object.getString("publishTime"),
				object.getInt("sendTime"), 
				object.getString("summary"), 
				object.getString("title"));
    	}catch(JSONException e){
    		e.printStackTrace();
    		itemNotification=new ItemNotification();
    	}
    	return itemNotification;
		
    }
    /**
     * Parses the text first. Malformed text throws JSONException and yields an empty notification,
     * just as a missing key does.
     */
    public static ItemNotification parseItemNotification(String jsontext){
    	ItemNotification itemNotification=null;
    	try{
    		JSONObject object=new JSONObject(jsontext);
    		itemNotification=new ItemNotification(object.getString("content"), 
				object.getString("coverImage"), 
				object.getInt("createTime"), 
				object.getInt("hits"),
				object.getInt("isRead"),
				object.getInt("messageId"), 
				object.getString("publishTime"),
				object.getInt("sendTime"), 
				object.getString("summary"), 
				object.getString("title"));
    	}catch(JSONException e){
    		e.printStackTrace();
    		itemNotification=new ItemNotification();
    	}
    	return itemNotification;
		
    }
    /**
     * groupId goes through getGroupId, so an empty string becomes 0 instead of failing getInt.
     */
    public static ItemGroup parseItemGroup(String string){
    	ItemGroup itemGroup=null;
    	try{
    		JSONObject object=new JSONObject(string);
    		itemGroup=new ItemGroup(object.getString("createTime"), 
    				object.getInt("doctorId"),
    				getGroupId(object),
    				object.getString("groupName"),
    				object.getInt("sequence"),
    				object.getInt("total"),
    				object.getString("updateTime"));
    	}catch(JSONException e){
    		e.printStackTrace();
    		itemGroup=new ItemGroup();
    	}
		return itemGroup;
    }
	// An empty "groupId" means no group and maps to 0
	private static int getGroupId(JSONObject object) throws JSONException {
		// Reads the key twice, first as a string to test for emptiness and then with getInt. An
		// empty value yields 0, and any other value must be readable as an int. An absent key
		// throws on the first read, and the calling parser's catch takes over.
		return "".equals(object.getString("groupId"))?0:object.getInt("groupId");
	}
    /**
     * Builds a patient check-in item from a parsed object using twenty-one required values.
     * groupId comes through getGroupId, and createTime and updateTime are read as ints.
     */
    public static ItemPatientCheckIn parseItemPatientCheckIn(JSONObject object){    	
    	ItemPatientCheckIn itemPatientCheckIn=null;
    	try{
    		itemPatientCheckIn=new ItemPatientCheckIn(object.getInt("age"), 
    				object.getString("birthDate"), 
    				object.getInt("createTime"), 
    				object.getInt("daySpanToNow"), 
    				object.getInt("doctorId"), 
    				object.getInt("gender"), 
    				getGroupId(object), 
    				object.getString("headPortrait"), 
    				object.getInt("isAttention"), 
    				object.getInt("isDiagnosis"), 
    				object.getInt("isReceive"), 
    				object.getString("mainDisease"), 
    				object.getString("patientCall"), 
    				object.getInt("patientId"), 
    				object.getInt("relation"), 
    				object.getInt("show"), 
    				object.getString("title"), 
    				object.getInt("updateTime"), 
    				object.getInt("userId"), 
    				object.getInt("userRelationId"), 
    				object.getInt("userReportId"));
    	}catch(JSONException e){
			e.printStackTrace();
			itemPatientCheckIn=new ItemPatientCheckIn();
		}
		return itemPatientCheckIn;
    }
    /**
     * Builds a follower item from five keys, none of them optional.
     */
    public static ItemFans parseItemFans(JSONObject object){    	
    	ItemFans itemFans=null;
    	try{
    		itemFans=new ItemFans(object.getString("city"), 
    				object.getInt("gender"), 
    				object.getString("headPortrait"), 
    				object.getString("nickname"), 
    				object.getInt("userId"));
    	}catch(JSONException e){
    		e.printStackTrace();
    		itemFans=new ItemFans();
    	}
    	return itemFans;
    }
    /**
     * Fills an ItemPatientCheckIn through a different, twenty-seven-argument constructor. That
     * constructor adds electronicRecordId, visitingTime and the medical record text fields that
     * parseItemPatientCheckIn does not read.
     */
    public static ItemPatientCheckIn parseFavoritePatient(JSONObject object){    	
    	ItemPatientCheckIn itemPatientCheckIn=null;
    	try{
    		// createTime and updateTime arrive as strings: an empty string maps to 0, and other
    		// text goes through Integer.parseInt. Its NumberFormatException is not a
    		// JSONException, so non-numeric text leaves this method as an exception instead of
    		// returning an empty item.
    		itemPatientCheckIn=new ItemPatientCheckIn(object.getInt("doctorId"), 
    				object.getInt("userRelationId"), 
    				object.getInt("patientId"), 
    				object.getInt("electronicRecordId"), 
    				object.getString("createTime").equals("")?0:Integer.parseInt(object.getString("createTime")),
    				object.getString("updateTime").equals("")?0:Integer.parseInt(object.getString("updateTime")),
    				object.getString("title"),
    				object.getString("patientCall"), 
    				object.getString("birthDate"),
    				object.getString("mainDisease"), 
    				object.getInt("gender"), 
    				object.getInt("age"),
    				object.getInt("daySpanToNow"),
    				object.getInt("relation"),
    				object.getString("headPortrait"), 
    				object.getInt("show"), 
    				object.getString("visitingTime"),
    				object.getString("diagnosisTime"), 
    				object.getString("doctorAdvice"), 
    				object.getString("diagnosis"), 
    				object.getString("medicalPurpose"), 
    				object.getString("hospital"), 
    				object.getString("medicalReason"), 
    				object.getString("symptom"),
    				object.getString("pathogenesis"),
    				object.getString("inspectionReport"),
    				object.getString("changesDisease")
    				);
    	}catch(JSONException e){
			e.printStackTrace();
			itemPatientCheckIn=new ItemPatientCheckIn();
		}
		return itemPatientCheckIn;
    }
    /**
     * Object overload of the recruitment parser. The String overload below maps the same ten keys
     * in the same order, so the two must change together.
     */
    public static ItemRecruit parseItemRecruit(JSONObject object){
    	ItemRecruit itemRecruit=null;
    	try{
    		itemRecruit=new ItemRecruit(
    				 object.getString("diseaseName"), 
    				 object.getString("expirationDate"), 
    				 object.getString("medicalCharacteristics"), 
    				 object.getString("publishTime"), 
    				 object.getString("purpose"), 
    				 object.getInt("recruitId"), 
    				 object.getString("teamAdvantage"), 
    				 object.getString("title"), 
    				 object.getInt("total"), 
    				 object.getString("welfare")
    				);
    	}catch(JSONException e){
			e.printStackTrace();
			itemRecruit=new ItemRecruit();
		}
		return itemRecruit;
    }
	/**
	 * Parses the text into an object first; from there the steps are identical to the object
	 * overload above.
	 */
	public static ItemRecruit parseItemRecruit(String string) {
		ItemRecruit itemRecruit=null;
    	try{
    		JSONObject object=new JSONObject(string);
    		itemRecruit=new ItemRecruit(
    				 object.getString("diseaseName"), 
    				 object.getString("expirationDate"), 
    				 object.getString("medicalCharacteristics"), 
    				 object.getString("publishTime"), 
    				 object.getString("purpose"), 
    				 object.getInt("recruitId"), 
    				 object.getString("teamAdvantage"), 
    				 object.getString("title"), 
    				 object.getInt("total"), 
    				 object.getString("welfare")
    				);
    	}catch(JSONException e){
			e.printStackTrace();
			itemRecruit=new ItemRecruit();
		}
		return itemRecruit;		
	}
	/**
	 * Parses the doctor's own profile. The four prices and serviceLevel are doubles narrowed to
	 * float, and textConsultPrice is the first constructor argument, ahead of address.
	 */
	public static ItemMine parseItemMine(String string) {
		ItemMine itemMine=null;
    	try{
    		JSONObject object=new JSONObject(string);
    		itemMine=new ItemMine(
    				 (float)object.getDouble("textConsultPrice"), 
    				 object.getString("address"), 
    				 (float)object.getDouble("appointmentPlusPrice"), 
    				 object.getInt("authenticated"), 
    				 object.getString("birthDate"), 
    				 object.getInt("doctorId"), 
    				 object.getString("employeeCard"),
    				 object.getString("expert"), 
    				 object.getString("fullname"), 
    				 object.getInt("gender"), 
    				 object.getString("headPortrait"),
    				 object.getString("hospitalDeptName"), 
    				 object.getString("hospitalName"), 
    				 object.getString("practiceCertificate"),
    				 object.getInt("professional"),
    				 object.getString("professionalName"),
    				 object.getString("qualificationCertificate"),
    				 (float)object.getDouble("serviceLevel"),
    				 object.getString("summary"),
    				 (float)object.getDouble("telephoneConsultPrice"),
    				 (float)object.getDouble("videoConsultPrice"),
    				 object.getString("wardAddress")
    				);
    		// Six more required keys are set after construction; dispatchTextConsultPrice is
    		// likewise narrowed to float.
    		itemMine.setOutPatientTime(object.getString("outPatientTime"));
    		itemMine.setBusyTime(object.getString("busyTime"));
    		itemMine.setQrcode(object.getString("qrcode"));
    		itemMine.setDoctorHomePage(object.getString("doctorHomePage"));
    		itemMine.setOperationTime(object.getString("operationTime"));
    		itemMine.setDispatchTextConsultPrice((float)object.getDouble("dispatchTextConsultPrice"));
    	}catch(JSONException e){
			e.printStackTrace();
			itemMine=new ItemMine();
		}
		return itemMine;
	}
	/**
	 * Combines top-level consultation fields with a nested "patient" object, which must be
	 * present. The patient's age is turned into text with String.valueOf, so 35 becomes "35".
	 */
	public static ItemAsk parseItemAsk(JSONObject object){
		ItemAsk itemAsk=null;
		try{
			JSONObject patientObject=object.getJSONObject("patient");
			// Some values fill two constructor slots each: the patient's headPortrait and the
			// top-level symptom and msgTime. The gender label is derived as 0 giving "男" and any
			// other value giving "女".
			itemAsk=new ItemAsk(String.valueOf(patientObject.getInt("age")), 
					patientObject.getString("headPortrait"),
					patientObject.getString("birthDate"),
					patientObject.getString("city"),
					object.getString("symptom"),
					object.getInt("doctorId"), 
					patientObject.getInt("gender"), 
					patientObject.getString("headPortrait"), 
					object.getString("lastReplyContent"),
					object.getString("msgTime"), 
					patientObject.getString("patientCall"), 
					object.getInt("patientId"), 
					object.getString("questionContent"), 
					object.getInt("questionId"), 
					patientObject.getInt("relation"), 
					patientObject.getInt("gender")==0?"男":"女", 
					object.getString("symptom"),
					object.getString("msgTime"),
					object.getInt("type"), 
					object.getInt("unReadTotalMessages"));
			// relationship comes from the nested patient object and the rest from the outer one.
			// income is narrowed from double to float.
			itemAsk.setRelationship(patientObject.getString("relationship"));
			itemAsk.setIsclosed(object.getInt("isclosed"));
			itemAsk.setIsreplyed(object.getInt("isreplyed"));
			itemAsk.setLastReplyContent(object.getString("lastReplyContent"));
			itemAsk.setDiscussionId(object.getString("discussionId"));
			itemAsk.setIncome((float)object.getDouble("income"));
		} catch(JSONException e) {
			e.printStackTrace();
			itemAsk=new ItemAsk();
		}
		return itemAsk;
	}
	/**
	 * Builds an income record. Here income stays a double, unlike the float-narrowed amounts in
	 * parseItemAsk and parseItemMine.
	 */
	public static Income parseIncome(JSONObject object) {
		Income income=null;
		try{
		income=new Income(  
				object.getInt("doctorId"), 
				object.getInt("doctorIncomeRecordId"), 
				object.getDouble("income"), 
				object.getInt("isValid"), 
				object.getInt("orderId"), 
				object.getString("patientName"), 
				object.getString("payTime"), 
				object.getInt("type"), 
				object.getInt("userId"), 
				object.getInt("userRelationId"));
		// The required "content" key is stored through setGanxieyu. A record without it becomes an
		// empty Income.
		income.setGanxieyu(object.getString("content"));
		}catch(JSONException e){
			e.printStackTrace();
			income=new Income();
		}
		return income;
	}
	/**
	 * Builds a reward item. The JSON key "id" fills the fourth constructor slot, and income stays
	 * a double.
	 */
	public static ItemReward parseItemReward(JSONObject object) {
		ItemReward itemReward=null;
		try{
			itemReward=new ItemReward(
					object.getInt("doctorId"), 
					object.getString("incentives"), 
					object.getDouble("income"), 
					object.getInt("id"), 
					object.getString("rewardTime"));
					}catch(JSONException e){
			e.printStackTrace();
			itemReward=new ItemReward();
		}
		return itemReward;
	}
	/**
	 * Parses a bank card from text. cardNumber and last4CardNumber are read as two separate keys,
	 * and nothing is derived from one to the other.
	 */
	public static BankCard parseBankCard(String strResult) {
		BankCard bankCard=null;
		try{
			JSONObject object=new JSONObject(strResult);
			bankCard=new BankCard(
					object.getInt("bankcardId"), 
					object.getString("bankName"), 
					object.getString("cardholder"), 
					object.getString("cardNumber"), 
					object.getString("city"), 
					object.getInt("doctorId"), 
					object.getInt("isSelected"), 
					object.getString("last4CardNumber"), 
					object.getString("subbranchName")); 
		}catch(JSONException e){
			e.printStackTrace();
			bankCard=new BankCard();
		}
		return bankCard;
		
	}
	/**
	 * Builds a withdrawal record from a parsed object. extractionAmount stays a double, and
	 * isExtraction is an int flag.
	 */
	public static WithdrawRecord parseWithdrawRecord(JSONObject object) {
		WithdrawRecord withdrawRecord=null;
		try{
			withdrawRecord=new WithdrawRecord(
					object.getInt("bankcardId"), 
					object.getInt("doctorId"), 
					object.getDouble("extractionAmount"), 
					object.getString("extractTime"), 
					object.getInt("isExtraction")); 
		}catch(JSONException e){
			e.printStackTrace();
			withdrawRecord=new WithdrawRecord();
		}
		return withdrawRecord;
		
	}
	/**
	 * Parses a card application from text using five required keys.
	 */
	public static BussinessCard parseBussinessCard(String string) {
		BussinessCard bussinessCard=null;
		try{
			JSONObject object=new JSONObject(string);
			bussinessCard=new BussinessCard(  
					object.getString("address"), 
					object.getInt("cardApplicationId"),
					object.getString("contactor"),
					object.getInt("doctorId"),
					object.getString("telephone")					 
					); 
		}catch(JSONException e){
			e.printStackTrace();
			bussinessCard=new BussinessCard();
		}
		return bussinessCard;
	}
	/**
	 * Builds a VIP service quota. telephoneConsultTimes is read as a double and narrowed to float,
	 * while the other counts are read as ints.
	 */
	public static VipService parseVipService(JSONObject currentObject) {
		VipService vipService=null;
		try{
			vipService=new VipService(  
					currentObject.getInt("appointmentPlusTimes"), 
					currentObject.getInt("doctorId"),
					(float)currentObject.getDouble("telephoneConsultTimes"),
					currentObject.getInt("textConsultTimes"),
					currentObject.getInt("type"),
					currentObject.getInt("videoConsultTimes"),
					currentObject.getInt("vipServiceId")					 
					); 
		}catch(JSONException e){
			e.printStackTrace();
			vipService=new VipService();
		}
		return vipService;
	}
	
}
