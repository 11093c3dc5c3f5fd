/*
 * Fetches hospital portal content and submits patient forms, turning each JSON reply into app data
 * objects for the screen that is showing. Each Get-style method builds a URL from _URL plus an
 * action name and wraps it in a RequestDescriptor. The descriptor's identifier is a section
 * number, and the method hands it to the inherited requestData. Replies reach the listener set in
 * the constructor, which passes them to parse; parse matches the section, runs the matching parse
 * helper and posts a Message with arg1 set to that section number to the static UIInvocation
 * handler. Admission forms instead go out as a multipart upload on their own thread and report to
 * a handler the caller supplies. UIInvocation, Staff and Physicians are static, so every instance
 * shares them.
 */
package me.zentalix.saintgeorgehospital;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.zentalix.datamanager.DataObjects.Descriptors.RequestDescriptor;
import me.zentalix.datamanager.DataObjects.Handlers.RemoteResourceHandler;
import me.zentalix.datamanager.DataObjects.ResponseDictionary;
import me.zentalix.datamanager.Manager;
import me.zentalix.datamanager.Parser.JsonConverter;
import me.zentalix.saintgeorgehospital.Configuration.Configuration;
import me.zentalix.saintgeorgehospital.Configuration.MultipartUtility;
import me.zentalix.saintgeorgehospital.DataObject.AboutUs;
import me.zentalix.saintgeorgehospital.DataObject.Admission;
import me.zentalix.saintgeorgehospital.DataObject.Appointment;
import me.zentalix.saintgeorgehospital.DataObject.NewsFeed;
import me.zentalix.saintgeorgehospital.DataObject.Physician;
import me.zentalix.saintgeorgehospital.DataObject.Profile;
import me.zentalix.saintgeorgehospital.DataObject.Service;
import me.zentalix.saintgeorgehospital.DataObject.Staff;
import me.zentalix.saintgeorgehospital.DataObject.Test;
import me.zentalix.saintgeorgehospital.DataObject.TestResult;

/**
 * Adds the hospital's endpoints and reply parsing to Manager, whose listener callbacks drive
 * parse.
 */
public class DataManager extends Manager {
	/**
	 * The one slot for the screen that receives parsed results. Every parse branch and DidFail
	 * check it for null before sending, so a reply that arrives while no screen is registered is
	 * dropped.
	 */
	public static Handler UIInvocation;
	/**
	 * Read once, from the "portal.url" system property, when the class loads. It ends in
	 * "action=", so callers append the action name directly and start extra parameters with "&";
	 * for example _URL + "staff" gives ".../api/api.php?action=staff".
	 */
	public static String _URL = System.getProperty("portal.url", "https://www.portal.example") + "/api/api.php?action=";
	/**
	 * Replaced, not appended to, by every STAFF reply, and the same list object is what the screen
	 * receives in message.obj.
	 */
	public static ArrayList Staff = new ArrayList();
	/**
	 * Replaced by every PHYSICIANS reply, and the same list object is sent to the screen, as with
	 * Staff.
	 */
	public static ArrayList Physicians = new ArrayList();
	Context mContext;

	/**
	 * Called by a screen when it is destroyed: its handler leaves the shared slot unless a newer
	 * screen holds it, and replies already queued for it are dropped.
	 */
	public static void ReleaseUIInvocation(Handler handler) {
		if (UIInvocation == handler) UIInvocation = null;
		// The handler is dereferenced here, so it must not be null, and its queue is cleared even
		// when the slot already belonged to another handler.
		handler.removeCallbacksAndMessages(null);
	}


	/**
	 * The listener is installed before config sets the manager-wide defaults. Each request method
	 * below still sets its own method, option and cache flag on its descriptor.
	 */
	public DataManager(Context _Context) {
		super(_Context);
		mContext = _Context;
		setManagerListener(new ManagerListener() {
			@Override
			public void DidReceiveData(String section, Object cacheIndex, ResponseDictionary data) {
				// Every successful reply, whatever its endpoint, goes through parse with the
				// descriptor's identifier as the section string.
				parse(section, cacheIndex, data);
			}

			@Override
			public void DidFail(String section) {
				// The failure message carries what 0 with no arg1 or obj, so the screen learns
				// that some request failed but not which section it was.
				if(UIInvocation !=null){
					UIInvocation.sendEmptyMessage(0);
				}
			}
		});
		config();
	}

	/**
	 * Defaults at manager level are URL requests, caching allowed, and GET.
	 */
	void config() {
		setRequestRemoteOption(RemoteRequestOption.UrlRequest);
		setAllowCache(true);
		setRequestMethod(RequestMethod.Get);
	}

	/**
	 * Runs a chain of independent if blocks rather than else-if. Each block compares section to
	 * the decimal string of one section number, the same string the request methods set as
	 * identifier. arg1 is rebuilt with Integer.valueOf(section), so the screen gets back the
	 * number it asked for. The parse step runs before the UIInvocation check, so a reply is still
	 * parsed when no screen is waiting.
	 */
	void parse(String section, Object cacheIndex, ResponseDictionary data) {
		if (section.equals(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.ABOUTUS)))) {
			AboutUs store = parseAboutUs(data);
			if (UIInvocation != null) {
				Message message = new Message();
				message.arg1 = Integer.valueOf(section);
				message.obj = store;
				UIInvocation.sendMessage(message);
			}
		}
		// Latest news and health tips (below) share parseNewsFeed, so both arrive as lists of
		// NewsFeed.
		if (section.equals(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.LATESTNEWS)))) {
			ArrayList store = parseNewsFeed(data);
			if (UIInvocation != null) {
				Message message = new Message();
				message.arg1 = Integer.valueOf(section);
				message.obj = store;
				UIInvocation.sendMessage(message);
			}
		}
		// The list has the section's intro text at index 0, followed by Service objects; see
		// parseServices.
		if (section.equals(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.SERVICES)))) {
			ArrayList store = parseServices(data);
			if (UIInvocation != null) {
				Message message = new Message();
				message.arg1 = Integer.valueOf(section);
				message.obj = store;
				UIInvocation.sendMessage(message);
			}
		}
		if (section.equals(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.HEALTHANDTIPS)))) {
			ArrayList store = parseNewsFeed(data);
			if (UIInvocation != null) {
				Message message = new Message();
				message.arg1 = Integer.valueOf(section);
				message.obj = store;
				UIInvocation.sendMessage(message);
			}
		}
		// Each row overwrites store, so only the last row's "text" is sent. With no rows the
		// screen gets "". The patients-and-visitors and admission-description branches below work
		// the same way.
		if (section.equals(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.DONATION)))) {
			String store = "";
			for (HashMap<Object, Object> pair : data) {
				store = (String) pair.get("text");

			}
			if (UIInvocation != null) {
				Message message = new Message();
				message.arg1 = Integer.valueOf(section);
				message.obj = store;
				UIInvocation.sendMessage(message);
			}
		}
		if (section.equals(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.PATIENTSANDVISITOR)))) {
			String store = "";
			for (HashMap<Object, Object> pair : data) {
				store = (String) pair.get("text");

			}
			if (UIInvocation != null) {
				Message message = new Message();
				message.arg1 = Integer.valueOf(section);
				message.obj = store;
				UIInvocation.sendMessage(message);
			}
		}
		// The static field is updated before the message is sent, so it already holds the new list
		// when the screen handles the message.
		if (section.equals(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.STAFF)))) {
			Staff = parseStaff(data);
			if (UIInvocation != null) {
				Message message = new Message();
				message.arg1 = Integer.valueOf(section);
				message.obj = Staff;
				UIInvocation.sendMessage(message);
			}
		}
		if (section.equals(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.PHYSICIANS)))) {
			Physicians = parsePhysicians(data);
			if (UIInvocation != null) {
				Message message = new Message();
				message.arg1 = Integer.valueOf(section);
				message.obj = Physicians;
				UIInvocation.sendMessage(message);
			}
		}
		if (section.equals(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.PROFILE)))) {
			Profile store = parseProfile(data);
			if (UIInvocation != null) {
				Message message = new Message();
				message.arg1 = Integer.valueOf(section);
				message.obj = store;
				UIInvocation.sendMessage(message);
			}
		}
		if (section.equals(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.TESTRESULTS)))) {
			ArrayList store = parseTestsResult(data);
			if (UIInvocation != null) {
				Message message = new Message();
				message.arg1 = Integer.valueOf(section);
				message.obj = store;
				UIInvocation.sendMessage(message);
			}
		}
		if (section.equals(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.TESTVIEW)))) {
			ArrayList store = parseTestView(data);
			if (UIInvocation != null) {
				Message message = new Message();
				message.arg1 = Integer.valueOf(section);
				message.obj = store;
				UIInvocation.sendMessage(message);
			}
		}
		// The reply body is not read. The message has only arg1 and serves only to show that the
		// contact request got an answer.
		if (section.equals(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.CONTACTUS)))) {
			if (UIInvocation != null) {
				Message message = new Message();
				message.arg1 = Integer.valueOf(section);
				UIInvocation.sendMessage(message);
			}
		}
		// Like contact-us, a donation reply produces a bare message with arg1 only.
		if (section.equals(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.MAKEDONATION)))) {
			if (UIInvocation != null) {
				Message message = new Message();
				message.arg1 = Integer.valueOf(section);
				UIInvocation.sendMessage(message);
			}
		}
		if (section.equals(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.APPOINTMENTSERVICES)))) {
			ArrayList store = parseAppointmentServices(data);
			if (UIInvocation != null) {
				Message message = new Message();
				message.arg1 = Integer.valueOf(section);
				message.obj = store;
				UIInvocation.sendMessage(message);
			}
		}
		// One Message is reused across all rows, so the last row decides the outcome. A true
		// "error" gives arg2 0 and the server's "message" text. A false one gives arg2 1 and the
		// "appointmentId". With no rows, arg2 stays 0 and obj stays null.
		if (section.equals(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.SUBMITAPPOINTMENT)))) {
			Message message = new Message();
			for (HashMap<Object, Object> pair : data) {
				if (((Boolean) pair.get("error")) == true) {
					// fail
					message.arg2 = 0;
					message.obj = pair.get("message");
				} else {
					// success
					message.arg2 = 1;
					message.obj = pair.get("appointmentId");
				}
			}
			if (UIInvocation != null) {
				message.arg1 = Integer.valueOf(section);
				UIInvocation.sendMessage(message);
			}
		}
		// An empty reply counts as success. Otherwise the last row decides, and on success obj
		// stays null because no id is returned.
		if (section.equals(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.APPROVEAPPOINTMENT)))) {
			Message message = new Message();
			if (data.size() == 0) {
				// success
				message.arg2 = 1;
			} else {
				for (HashMap<Object, Object> pair : data) {
					if (((Boolean) pair.get("error")) == true) {
						// fail
						message.arg2 = 0;
						message.obj = pair.get("message");
					} else {
						// success
						message.arg2 = 1;
					}

				}
			}

			if (UIInvocation != null) {
				message.arg1 = Integer.valueOf(section);
				UIInvocation.sendMessage(message);
			}
		}
		if (section.equals(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.ADMISSIONDESCRIPTION)))) {
			String store = "";
			for (HashMap<Object, Object> pair : data) {
				store = (String) pair.get("text");

			}
			if (UIInvocation != null) {
				Message message = new Message();
				message.arg1 = Integer.valueOf(section);
				message.obj = store;
				UIInvocation.sendMessage(message);
			}
		}

	}

	/**
	 * Each row overwrites every field, so the last row wins, and with no rows the object keeps its
	 * defaults. The "ceoWord" key is what fills the text field.
	 */
	AboutUs parseAboutUs(ResponseDictionary data) {
		AboutUs aboutUs = new AboutUs();
		for (HashMap<Object, Object> pair : data) {
			aboutUs.setText((String) pair.get("ceoWord"));
			aboutUs.setImage((String) pair.get("image"));
			aboutUs.setVision((String) pair.get("vision"));
			aboutUs.setMission((String) pair.get("mission"));
			aboutUs.setValues((String) pair.get("values"));

		}
		return aboutUs;
	}

	/**
	 * Reads two levels of "nodes". Each row's nodes become Service objects, and each service's own
	 * nodes become child Service entries in its listing. The row's "text" is kept and placed
	 * first, so one row with text "T" and two services gives ["T", s1, s2], and readers must skip
	 * index 0.
	 */
	ArrayList parseServices(ResponseDictionary data) {
		ArrayList arrayList = new ArrayList();
		String text = "";
		for (HashMap<Object, Object> pair : data) {
			text = (String) pair.get("text");
			List listServices = (List) pair.get("nodes");
			for (HashMap<String, Object> serviceObj : (List<HashMap<String, Object>>) listServices) {
				Service s = new Service();
				// The id comes as text and is converted. A non-numeric value throws
				// NumberFormatException, which leaves parse and so no message is sent.
				s.setId(Integer.valueOf((String) serviceObj.get("id")));
				s.setName((String) serviceObj.get("name"));
				s.setDescription((String) serviceObj.get("description"));
				s.setManager((String) serviceObj.get("manager"));

				List listServicesListing = (List) serviceObj.get("nodes");
				for (HashMap<String, String> listingObj : (List<HashMap<String, String>>) listServicesListing) {
					Service listing = new Service();
					listing.setId(Integer.valueOf(listingObj.get("id")));
					listing.setName(listingObj.get("name"));
					listing.setDescription(listingObj.get("description"));
					listing.setManager(listingObj.get("manager"));
					listing.setImage(listingObj.get("image"));

					s.getServicesListing().add(listing);

				}
				arrayList.add(s);
			}

		}
		// Inserting at 0 shifts the services right, so the text ends up first even though it was
		// read last. It is "" when there were no rows.
		arrayList.add(0, text);
		return arrayList;
	}

	/**
	 * Joins the "news" lists of all rows, in order, into one list. The item's "thumbnail" key
	 * fills the image field.
	 */
	ArrayList parseNewsFeed(ResponseDictionary data) {
		ArrayList arrayList = new ArrayList();

		for (HashMap<Object, Object> pair : data) {
			List list = (List) pair.get("news");
			for (HashMap<String, String> newsObj : (List<HashMap<String, String>>) list) {
					NewsFeed nf = new NewsFeed();
					nf.setText(newsObj.get("text"));
					nf.setDate(newsObj.get("date"));
					nf.setTitle(newsObj.get("title"));
					nf.setImage(newsObj.get("thumbnail"));
					nf.setUrl(newsObj.get("url"));
					arrayList.add(nf);
			}
		}
		return arrayList;
	}

	/**
	 * Expects "sections" to map keys to department maps, each holding a "name" and a "staff" list.
	 * Every staff entry becomes a Staff tagged with its department's name. The result is one flat
	 * list whose department order follows the maps' iteration order.
	 */
	ArrayList parseStaff(ResponseDictionary data) {
		ArrayList arrayList = new ArrayList();
		String departmentName = "";
		for (HashMap<Object, Object> pair : data) {
			HashMap<String, Object> listSection = (HashMap<String, Object>) pair.get("sections");
			Iterator it = listSection.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pair2 = (Map.Entry) it.next();
				HashMap<String, Object> listDepartment = (HashMap<String, Object>) pair2.getValue();
				// the department name is read before its staff entries, whatever the map order
				Object name = listDepartment.get("name");
				// A missing or non-text name becomes "" rather than null.
				departmentName = name instanceof String ? (String) name : "";
				// The entry loop only acts on the "staff" key. Other keys, such as "name", are
				// passed over.
				for (Map.Entry pair3 : listDepartment.entrySet()) {
					if (pair3.getKey().equals("staff")) {
						List listStaff = (List) pair3.getValue();
						for (HashMap<String, String> staffObj : (List<HashMap<String, String>>) listStaff) {
							Staff s = new Staff();
							s.setDepartment(departmentName);
							s.setName(staffObj.get("name"));
							// Like the service id, the staff id comes as text and is converted
							// with Integer.valueOf.
							s.setId(Integer.valueOf(staffObj.get("id")));
							s.setPosition(staffObj.get("position"));
							s.setImage(staffObj.get("photo"));
							arrayList.add(s);

						}
					}
				}

			}

		}
		return arrayList;
	}

	/**
	 * Has the same shape as parseStaff, with "specialties" and "physicians". The specialty is read
	 * from each physician's own "specialty" field, not from the enclosing map.
	 */
	ArrayList parsePhysicians(ResponseDictionary data) {
		ArrayList arrayList = new ArrayList();
		for (HashMap<Object, Object> pair : data) {
			HashMap<String, Object> listSection = (HashMap<String, Object>) pair.get("specialties");
			Iterator it = listSection.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pair2 = (Map.Entry) it.next();
				HashMap<String, Object> listSpecialty = (HashMap<String, Object>) pair2.getValue();
				for (Map.Entry pair3 : listSpecialty.entrySet()) {

					if (pair3.getKey().equals("physicians")) {
						List listPhysicians = (List) pair3.getValue();
						for (HashMap<String, Object> physicianObj : (List<HashMap<String, Object>>) listPhysicians) {
							Physician p = new Physician();
							p.setSpecialty((String) physicianObj.get("specialty"));
							p.setName((String) physicianObj.get("name"));
							// id is expected as text, while "hasWorkingHours" on the next lines is
							// cast straight to Integer, so the server must send it as a JSON
							// number.
							p.setId(Integer.valueOf((String) physicianObj.get("id")));
							p.setPosition((String) physicianObj.get("position"));
							p.setImage((String) physicianObj.get("photo"));
							p.setHasWorkingHours((Integer) physicianObj.get("hasWorkingHours"));
							arrayList.add(p);

						}
					}
				}

			}

		}
		return arrayList;
	}

	/**
	 * Reads the nested "profile" map of each row, and the last row wins. Server keys and setters
	 * don't always share names; for example homeAddress fills the address field and phone_sgh
	 * fills phoneSGH.
	 */
	Profile parseProfile(ResponseDictionary data) {
		Profile profile = new Profile();
		for (HashMap<Object, Object> pair : data) {
			HashMap<String, String> obj = (HashMap<String, String>) pair.get("profile");
			// Any exception from setting the working hours is swallowed, so the fields below are
			// still filled.
			try {
				profile.setWorkingHours(obj.get("workingHours"));
			} catch (Exception e) {
			}
			profile.setSpeciality(obj.get("speciality"));
			profile.setAddress(obj.get("homeAddress"));
			profile.setSghEmail(obj.get("sghEmail"));
			profile.setMobile(obj.get("mobile"));
			profile.setEmail(obj.get("email"));
			profile.setFax(obj.get("fax"));
			profile.setExtension(obj.get("extension"));
			profile.setGender(obj.get("gender"));
			profile.setPosition(obj.get("position"));
			profile.setAcademicRank(obj.get("academicRank"));
			profile.setPhoto(obj.get("photo"));
			profile.setDegree(obj.get("degree"));
			profile.setDiplome(obj.get("diplome"));
			profile.setFullName(obj.get("fullName"));
			profile.setPhoneSGH(obj.get("phone_sgh"));
			profile.setStatus(obj.get("status"));
			profile.setSubSpecialty(obj.get("subSpecialty"));
			profile.setPhoneClinic(obj.get("phone_clinic"));
			profile.setDepartment(obj.get("department"));
		}
		return profile;
	}

	/**
	 * Builds one Test per entry of each row's "LabResults". TestId goes through String.valueOf
	 * first, so both 42 and "42" convert to 42.
	 */
	ArrayList parseTestsResult(ResponseDictionary data) {
		ArrayList arrayList = new ArrayList();
		for (HashMap<Object, Object> pair : data) {
			List list = (List) pair.get("LabResults");
			for (HashMap<String, Object> item : (List<HashMap<String, Object>>) list) {
				Test t = new Test();
				t.setId(Integer.valueOf(String.valueOf(item.get("TestId"))));
				t.setSampleType((String) item.get("SampleType"));
				t.setDescription((String) item.get("TestDescription"));
				t.setDate((String) item.get("TestDate"));
				arrayList.add(t);
			}
		}
		return arrayList;
	}

	/**
	 * Skips the first row, because i is 0 there, and turns each later row into a TestResult. Three
	 * rows give at most two results. A row whose fields can't be read as strings is dropped
	 * without a message.
	 */
	ArrayList parseTestView(ResponseDictionary data) {
		ArrayList arrayList = new ArrayList();
		int i = 0;
		for (HashMap<Object, Object> pair : data) {
			if (i > 0) {
				try {
					TestResult t = new TestResult();
					t.setName((String) pair.get("name"));
					t.setResult((String) pair.get("result"));
					t.setReferenceRange((String) pair.get("referenceRange"));
					arrayList.add(t);
				} catch (Exception ce) {

				}
			}
			i++;
		}
		return arrayList;
	}

	/**
	 * Builds one Appointment per row, always with type 0.
	 */
	ArrayList parseAppointmentServices(ResponseDictionary data) {
		// id,name,section
		ArrayList arrayList = new ArrayList();
		for (HashMap<Object, Object> pair : data) {
			Appointment a = new Appointment();
			a.setServiceName((String) pair.get("name"));
			a.setServiceSection((String) pair.get("section"));
			a.setId(Integer.valueOf(((String) pair.get("id"))));
			a.setType(0);
			arrayList.add(a);
		}
		return arrayList;
	}

	/**
	 * Runs the upload on a new thread and returns at once. The reply goes to the given handler,
	 * not to UIInvocation. Success is arg1 1 with obj 1. Every failure path, whether a null list,
	 * a null first line or any exception, ends in arg1 0 with a text message. A null handler means
	 * results are discarded.
	 */
	public void AdmissionRequest(final Admission admission, final Handler handler) {
		final String url = _URL + "submit_admission";
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// This is null when the multipart upload threw IOException.
				List<String> response = requestMultipart(url, admission);

				if (response != null) {

					if (response.get(0) != null) {

						try {
							String json = response.get(0);
							if (json != null) {
								// Sends one message for each parsed row, so a reply with several
								// rows reaches the handler several times.
								for (HashMap<Object, Object> pair : JsonConverter.Parse(json)) {
									// "error" is compared as the text "true", unlike the Boolean
									// check in parse. A value that isn't a String falls into the
									// catch below and becomes the generic failure.
									if (((String) pair.get("error")).equals("true")) {
										// failed submission
										if (handler != null) {
											Message message = new Message();
											message.arg1 = 0;
											message.obj = pair.get("errorMessage");
											handler.sendMessage(message);
										}
									} else {

										// submission succeeded
										if (handler != null) {
											Message message = new Message();
											message.arg1 = 1;
											message.obj = 1;
											handler.sendMessage(message);
										}
									}
								}
							} else {
								if (handler != null) {
									Message message = new Message();
									message.arg1 = 0;
									message.obj = "An error occurred, please try again later";
									handler.sendMessage(message);
								}
							}

						} catch (Exception ce) {
							if (handler != null) {
								Message message = new Message();
								message.arg1 = 0;
								message.obj = "An error occurred, please try again later";
								handler.sendMessage(message);
							}
						}

					} else {
						if (handler != null) {
							Message message = new Message();
							message.arg1 = 0;
							message.obj = "An error occurred, please try again later";
							handler.sendMessage(message);
						}
					}

				} else {
					if (handler != null) {
						Message message = new Message();
						message.arg1 = 0;
						message.obj = "An error occurred, please try again later";
						handler.sendMessage(message);
					}
				}

			}

		});
		t.start();

	}

	/**
	 * Every request method below follows this pattern. It builds a JSON descriptor that is sent by
	 * POST as a DirectRequest. The optional callerHandler is attached only when non-null. The
	 * identifier is the section number that parse matches to pick the parser and the arg1 of the
	 * reply.
	 */
	public void GetStaff(RemoteResourceHandler callerHandler) {
		RequestDescriptor rd = new RequestDescriptor();
		Uri uri = Uri.parse(_URL + "staff");
		rd.setUri(uri);
		rd.setDataType(DataType.JSON);
		rd.setAllowCache(true);
		rd.setRequestRemoteOption(RemoteRequestOption.DirectRequest);
		rd.setRequestMethod(RequestMethod.Post);
		if (callerHandler != null) {
			rd.setExtendedHandler(callerHandler);
		}
		rd.setIdentifier(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.STAFF)));
		requestData(Process.THREAD_PRIORITY_BACKGROUND, new RequestDescriptor[]{rd});
	}

	public void GetPhysicians(RemoteResourceHandler callerHandler) {
		RequestDescriptor rd = new RequestDescriptor();
		Uri uri = Uri.parse(_URL + "physician");
		rd.setUri(uri);
		rd.setDataType(DataType.JSON);
		rd.setAllowCache(true);
		rd.setRequestRemoteOption(RemoteRequestOption.DirectRequest);
		rd.setRequestMethod(RequestMethod.Post);
		if (callerHandler != null) {
			rd.setExtendedHandler(callerHandler);
		}
		rd.setIdentifier(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.PHYSICIANS)));
		requestData(Process.THREAD_PRIORITY_BACKGROUND, new RequestDescriptor[]{rd});
	}

	public void GetProfile(RemoteResourceHandler callerHandler, int id) {
		RequestDescriptor rd = new RequestDescriptor();
		// The id is appended as a decimal number, so id 7 gives "...action=profile&id=7".
		Uri uri = Uri.parse(_URL + "profile" + "&id=" + String.valueOf(id));
		rd.setUri(uri);
		rd.setDataType(DataType.JSON);
		rd.setAllowCache(true);
		rd.setRequestRemoteOption(RemoteRequestOption.DirectRequest);
		rd.setRequestMethod(RequestMethod.Post);
		if (callerHandler != null) {
			rd.setExtendedHandler(callerHandler);
		}
		rd.setIdentifier(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.PROFILE)));
		requestData(Process.THREAD_PRIORITY_BACKGROUND, new RequestDescriptor[]{rd});
	}

	public void GetPatientsAndVisitor(RemoteResourceHandler callerHandler) {
		RequestDescriptor rd = new RequestDescriptor();
		Uri uri = Uri.parse(_URL + "patients_visitors");
		rd.setUri(uri);
		rd.setDataType(DataType.JSON);
		rd.setAllowCache(true);
		rd.setRequestRemoteOption(RemoteRequestOption.DirectRequest);
		rd.setRequestMethod(RequestMethod.Post);
		if (callerHandler != null) {
			rd.setExtendedHandler(callerHandler);
		}
		rd.setIdentifier(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.PATIENTSANDVISITOR)));
		requestData(Process.THREAD_PRIORITY_BACKGROUND, new RequestDescriptor[]{rd});
	}

	public void GetHealthAndTips(RemoteResourceHandler callerHandler) {
		RequestDescriptor rd = new RequestDescriptor();
		// This is the "news" action with an extra type parameter, and its reply is parsed exactly
		// like latest news.
		Uri uri = Uri.parse(_URL + "news&type=health_tips");
		rd.setUri(uri);
		rd.setDataType(DataType.JSON);
		rd.setAllowCache(true);
		rd.setRequestRemoteOption(RemoteRequestOption.DirectRequest);
		rd.setRequestMethod(RequestMethod.Post);
		if (callerHandler != null) {
			rd.setExtendedHandler(callerHandler);
		}
		rd.setIdentifier(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.HEALTHANDTIPS)));
		requestData(Process.THREAD_PRIORITY_BACKGROUND, new RequestDescriptor[]{rd});
	}

	public void GetServices(RemoteResourceHandler callerHandler) {
		RequestDescriptor rd = new RequestDescriptor();
		Uri uri = Uri.parse(_URL + "services");
		rd.setUri(uri);
		rd.setDataType(DataType.JSON);
		rd.setAllowCache(true);
		rd.setRequestRemoteOption(RemoteRequestOption.DirectRequest);
		rd.setRequestMethod(RequestMethod.Post);
		if (callerHandler != null) {
			rd.setExtendedHandler(callerHandler);
		}
		rd.setIdentifier(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.SERVICES)));
		requestData(Process.THREAD_PRIORITY_BACKGROUND, new RequestDescriptor[]{rd});
	}

	public void GetAppointmentServices(RemoteResourceHandler callerHandler) {
		RequestDescriptor rd = new RequestDescriptor();
		Uri uri = Uri.parse(_URL + "appointmentServices");
		rd.setUri(uri);
		rd.setDataType(DataType.JSON);
		rd.setAllowCache(true);
		rd.setRequestRemoteOption(RemoteRequestOption.DirectRequest);
		rd.setRequestMethod(RequestMethod.Post);
		if (callerHandler != null) {
			rd.setExtendedHandler(callerHandler);
		}
		rd.setIdentifier(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.APPOINTMENTSERVICES)));
		requestData(Process.THREAD_PRIORITY_BACKGROUND, new RequestDescriptor[]{rd});
	}

	public void GetLatestNews(RemoteResourceHandler callerHandler) {
		RequestDescriptor rd = new RequestDescriptor();
		Uri uri = Uri.parse(_URL + "news");
		rd.setUri(uri);
		rd.setDataType(DataType.JSON);
		rd.setAllowCache(true);
		rd.setRequestRemoteOption(RemoteRequestOption.DirectRequest);
		rd.setRequestMethod(RequestMethod.Post);
		if (callerHandler != null) {
			rd.setExtendedHandler(callerHandler);
		}
		rd.setIdentifier(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.LATESTNEWS)));
		requestData(Process.THREAD_PRIORITY_BACKGROUND, new RequestDescriptor[]{rd});
	}

	public void GetAboutUs(RemoteResourceHandler callerHandler) {
		RequestDescriptor rd = new RequestDescriptor();
		Uri uri = Uri.parse(_URL + "aboutus");
		rd.setUri(uri);
		rd.setDataType(DataType.JSON);
		rd.setAllowCache(true);
		rd.setRequestRemoteOption(RemoteRequestOption.DirectRequest);
		rd.setRequestMethod(RequestMethod.Post);
		if (callerHandler != null) {
			rd.setExtendedHandler(callerHandler);
		}
		rd.setIdentifier(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.ABOUTUS)));
		requestData(Process.THREAD_PRIORITY_BACKGROUND, new RequestDescriptor[]{rd});
	}

	/**
	 * Each value is URL-encoded as UTF-8, so spaces and "&" in a password can't break the query.
	 * UTF-8 is always supported by the Java platform, so the early return doesn't happen in
	 * practice. Caching is switched off for this descriptor.
	 */
	public void GetTestResult(RemoteResourceHandler callerHandler, String email, String password, String patientID) {
		String url = _URL + "tests";

		try {
			url += "&email=" + URLEncoder.encode(email, "UTF-8") + "&patientId=" + URLEncoder.encode(patientID, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return;
		}

		RequestDescriptor rd = new RequestDescriptor();
		Uri uri = Uri.parse(url);
		rd.setUri(uri);
		rd.setDataType(DataType.JSON);
		rd.setAllowCache(false);
		rd.setRequestRemoteOption(RemoteRequestOption.DirectRequest);
		rd.setRequestMethod(RequestMethod.Post);
		if (callerHandler != null) {
			rd.setExtendedHandler(callerHandler);
		}
		rd.setIdentifier(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.TESTRESULTS)));
		requestData(Process.THREAD_PRIORITY_BACKGROUND, new RequestDescriptor[]{rd});
	}

	/**
	 * Like GetTestResult, with the chosen test's id added as "id". The reply goes through
	 * parseTestView.
	 */
	public void GetTestView(RemoteResourceHandler callerHandler, String email, String password, String patientId, String testID) {
		String url = _URL + "viewTest";

		try {
			url += "&email=" + URLEncoder.encode(email, "UTF-8") + "&patientId=" + URLEncoder.encode(patientId, "UTF-8") + "&id=" + URLEncoder.encode(testID, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return;
		}

		RequestDescriptor rd = new RequestDescriptor();
		Uri uri = Uri.parse(url);
		rd.setUri(uri);
		rd.setDataType(DataType.JSON);
		rd.setAllowCache(false);
		rd.setRequestRemoteOption(RemoteRequestOption.DirectRequest);
		rd.setRequestMethod(RequestMethod.Post);
		if (callerHandler != null) {
			rd.setExtendedHandler(callerHandler);
		}
		rd.setIdentifier(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.TESTVIEW)));
		requestData(Process.THREAD_PRIORITY_BACKGROUND, new RequestDescriptor[]{rd});
	}

	public void GetDonationDescription(RemoteResourceHandler callerHandler) {
		RequestDescriptor rd = new RequestDescriptor();
		Uri uri = Uri.parse(_URL + "donation");
		rd.setUri(uri);
		rd.setDataType(DataType.JSON);
		rd.setAllowCache(true);
		rd.setRequestRemoteOption(RemoteRequestOption.DirectRequest);
		rd.setRequestMethod(RequestMethod.Post);
		if (callerHandler != null) {
			rd.setExtendedHandler(callerHandler);
		}
		rd.setIdentifier(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.DONATION)));
		requestData(Process.THREAD_PRIORITY_BACKGROUND, new RequestDescriptor[]{rd});
	}

	/**
	 * Only builds and returns the encoded URL and sends no request. It returns "" if encoding
	 * fails.
	 */
	public String GetSubmitDonationUrl(String sType, String price, String way, String name, String lastName, String address, String country, String city, String phone, String email) {
		String url = _URL + "submit_donation";

		try {
			url += "&supportType=" + URLEncoder.encode(sType, "UTF-8") + "&price=" + URLEncoder.encode(price, "UTF-8") + "&supportWay=" + URLEncoder.encode(way, "UTF-8") + "&name=" + URLEncoder.encode(name, "UTF-8") + "&lastName=" + URLEncoder.encode(lastName, "UTF-8") + "&address=" + URLEncoder.encode(address, "UTF-8") + "&country=" + URLEncoder.encode(country, "UTF-8") + "&city=" + URLEncoder.encode(city, "UTF-8") + "&phone=" + URLEncoder.encode(phone, "UTF-8") + "&email=" + URLEncoder.encode(email, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}

		return url;
	}

	/**
	 * All six fields are URL-encoded. The reply only triggers the bare contact-us message in
	 * parse.
	 */
	public void ContactUs(RemoteResourceHandler callerHandler, String fullName, String email, String phone, String country, String gender, String comment) {
		String url = _URL + "contact";

		try {
			url += "&fullName=" + URLEncoder.encode(fullName, "UTF-8") + "&email=" + URLEncoder.encode(email, "UTF-8") + "&phone=" + URLEncoder.encode(phone, "UTF-8") + "&country=" + URLEncoder.encode(country, "UTF-8") + "&gender=" + URLEncoder.encode(gender, "UTF-8") + "&comment=" + URLEncoder.encode(comment, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return;
		}

		RequestDescriptor rd = new RequestDescriptor();
		Uri uri = Uri.parse(url);
		rd.setUri(uri);
		rd.setDataType(DataType.JSON);
		rd.setAllowCache(true);
		rd.setRequestRemoteOption(RemoteRequestOption.DirectRequest);
		rd.setRequestMethod(RequestMethod.Post);
		if (callerHandler != null) {
			rd.setExtendedHandler(callerHandler);
		}
		rd.setIdentifier(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.CONTACTUS)));
		requestData(Process.THREAD_PRIORITY_BACKGROUND, new RequestDescriptor[]{rd});
	}

	/**
	 * Encodes the personal fields and the three requested dates, and always asks for email
	 * notification with "true".
	 */
	public void RequestAnAppointment(RemoteResourceHandler callerHandler, String preferredDate1, String preferredDate2, String preferredDate3, String firstName, String lastName, String email, String phoneNumber, String mobileNumber, String loginName, String password, String appointmentPhysicianID, String appointmentServiceID) {
		String url = _URL + "submitAppointment";

		try {
			url += "&firstName=" + URLEncoder.encode(firstName, "UTF-8") + "&lastName=" + URLEncoder.encode(lastName, "UTF-8") + "&loginName=" + URLEncoder.encode(loginName, "UTF-8") +
					"&password=" + URLEncoder.encode(password, "UTF-8") + "&email=" + URLEncoder.encode(email, "UTF-8") +
					"&phone=" + URLEncoder.encode(phoneNumber, "UTF-8") + "&mobile=" + URLEncoder.encode(mobileNumber, "UTF-8") +
					"&notificationEmail=" + URLEncoder.encode("true", "UTF-8") + "&requestedDate1=" + URLEncoder.encode(preferredDate1, "UTF-8") +
					"&requestedDate2=" + URLEncoder.encode(preferredDate2, "UTF-8") + "&requestedDate3=" + URLEncoder.encode(preferredDate3, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return;
		}

		// A null physician id picks the service booking path. For example, service "12" gives
		// "&serviceId=12&type=services". The ids are appended as given, without encoding.
		if (appointmentPhysicianID == null) {
			url += "&serviceId=" + appointmentServiceID + "&type=services";
		} else {
			url += "&doctorId=" + appointmentPhysicianID + "&type=physicians";
		}

		RequestDescriptor rd = new RequestDescriptor();
		Uri uri = Uri.parse(url);
		rd.setUri(uri);
		rd.setDataType(DataType.JSON);
		rd.setAllowCache(false);
		rd.setRequestRemoteOption(RemoteRequestOption.DirectRequest);
		rd.setRequestMethod(RequestMethod.Post);
		if (callerHandler != null) {
			rd.setExtendedHandler(callerHandler);
		}
		rd.setIdentifier(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.SUBMITAPPOINTMENT)));
		requestData(Process.THREAD_PRIORITY_BACKGROUND, new RequestDescriptor[]{rd});
	}

	/**
	 * The code and id are joined into the URL as given, without encoding. The result is handled by
	 * the APPROVEAPPOINTMENT branch of parse, where an empty reply means success.
	 */
	public void ApproveAppointment(RemoteResourceHandler callerHandler, String smsCode, String id) {
		String url = _URL + "appproveAppointment" + "&smsCode=" + smsCode + "&id=" + id;

		RequestDescriptor rd = new RequestDescriptor();
		Uri uri = Uri.parse(url);
		rd.setUri(uri);
		rd.setDataType(DataType.JSON);
		rd.setAllowCache(true);
		rd.setRequestRemoteOption(RemoteRequestOption.DirectRequest);
		rd.setRequestMethod(RequestMethod.Post);
		if (callerHandler != null) {
			rd.setExtendedHandler(callerHandler);
		}
		rd.setIdentifier(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.APPROVEAPPOINTMENT)));
		requestData(Process.THREAD_PRIORITY_BACKGROUND, new RequestDescriptor[]{rd});
	}

	/**
	 * Takes no parameters. The reply's last "text" value reaches the screen through the
	 * ADMISSIONDESCRIPTION branch.
	 */
	public void AdmissionDescription(RemoteResourceHandler callerHandler) {
		String url = _URL + "onlineAdmissionText";


		RequestDescriptor rd = new RequestDescriptor();
		Uri uri = Uri.parse(url);
		rd.setUri(uri);
		rd.setDataType(DataType.JSON);
		rd.setAllowCache(true);
		rd.setRequestRemoteOption(RemoteRequestOption.DirectRequest);
		rd.setRequestMethod(RequestMethod.Post);
		if (callerHandler != null) {
			rd.setExtendedHandler(callerHandler);
		}
		rd.setIdentifier(String.valueOf(Configuration.GetSectionNumber(Configuration.Section.ADMISSIONDESCRIPTION)));
		requestData(Process.THREAD_PRIORITY_BACKGROUND, new RequestDescriptor[]{rd});
	}


	/**
	 * Adds a file part for each document that is not null, then every form field. It returns the
	 * response lines from finish, and AdmissionRequest reads the first of them as JSON. Any
	 * IOException while building or sending returns null instead.
	 */
	public List<String> requestMultipart(String requestURL, Admission obj) {

		MultipartUtility multipart;
		try {
			multipart = new MultipartUtility(requestURL, "UTF-8");


		if (obj.getID_doc() != null) {
            multipart.addFilePart("ID_doc", obj.getID_doc());
        }

        if (obj.getHospitalId_doc() != null) {
            multipart.addFilePart("hospitalId_doc", obj.getHospitalId_doc());
        }

        if (obj.getSGHadmitReqForm_doc() != null) {
            multipart.addFilePart("SGHadmitReqForm_doc", obj.getSGHadmitReqForm_doc());
        }

        if (obj.getPhysicianForm_doc() != null) {
            multipart.addFilePart("physicianForm_doc", obj.getPhysicianForm_doc());
        }


        if (obj.getInsuranceCard_doc() != null) {
            multipart.addFilePart("insuranceCard_doc", obj.getInsuranceCard_doc());
        }

		// Only the file parts are conditional, and every form field below is added whatever its
		// value.
		multipart.addFormField("attending", obj.getAttending());
		multipart.addFormField("referred", obj.getReferred());
		multipart.addFormField("physicianName_1", obj.getPhysicianName_1());
		multipart.addFormField("physicianName_2", obj.getPhysicianName_2());
		multipart.addFormField("specialty", obj.getSpecialty());
		multipart.addFormField("admissionDate", obj.getAdmissionDate());
		multipart.addFormField("procedureDate", obj.getProcedureDate());
		multipart.addFormField("procedureType", obj.getProcedureType());
		multipart.addFormField("firstName", obj.getFirstName());
		multipart.addFormField("fatherName", obj.getFatherName());
		multipart.addFormField("lastName", obj.getLastName());
		multipart.addFormField("spouseName", obj.getSpouseName());
		multipart.addFormField("dateOfBirth", obj.getDateOfBirth());
		multipart.addFormField("city", obj.getCity());
		multipart.addFormField("country", obj.getCountry());
		multipart.addFormField("mobile", obj.getMobile());
		multipart.addFormField("addMobile", obj.getAddMobile());
		multipart.addFormField("email", obj.getEmail());
		multipart.addFormField("bloodType", obj.getBloodType());
		multipart.addFormField("organDonorCard", obj.getOrganDonorCard());
		multipart.addFormField("sghEmployee", obj.getSghEmployee());
		multipart.addFormField("occupation", obj.getOccupation());
		multipart.addFormField("employersPhone", obj.getEmployersPhone());
		multipart.addFormField("employersPhoneExt", obj.getEmployersPhoneExt());
		multipart.addFormField("employmentStatus", obj.getEmploymentStatus());
		multipart.addFormField("relationToPatient", obj.getRelationToPatient());
		multipart.addFormField("nameRelation", obj.getNameRelation());
		multipart.addFormField("middleNameRelation", obj.getMiddleNameRelation());
		multipart.addFormField("lastNameRelation", obj.getLastNameRelation());
		multipart.addFormField("dobRelation", obj.getDobRelation());
		multipart.addFormField("addressRelation", obj.getAddressRelation());
		multipart.addFormField("cityRelation", obj.getCityRelation());
		multipart.addFormField("countryRelation", obj.getCountryRelation());
		multipart.addFormField("phoneRelation", obj.getPhoneRelation());
		multipart.addFormField("addPhoneRelation", obj.getAddPhoneRelation());
		multipart.addFormField("patientBefore", obj.getPatientBefore());
		multipart.addFormField("selfPayerType", obj.getSelfPayerType());
		multipart.addFormField("publicInsurance", obj.getPublicInsurance());
		multipart.addFormField("both", obj.getBoth());
		multipart.addFormField("insuranceType", obj.getInsuranceType());
		multipart.addFormField("status", obj.getStatus());
		multipart.addFormField("privateInsuranceName", obj.getPrivateInsuranceName());
		multipart.addFormField("employer", obj.getEmployer());
		multipart.addFormField("price", obj.getPrice());
		multipart.addFormField("recurrent", obj.getRecurrent());
		multipart.addFormField("recurrentSchedule", obj.getRecurrentSchedule());
		multipart.addFormField("installments", obj.getInstallments());
		multipart.addFormField("idName", obj.getIdName());
		multipart.addFormField("idNumber", obj.getIdNumber());
		multipart.addFormField("NSSFNumber", obj.getNSSFNumber());
		multipart.addFormField("NSSFName", obj.getNSSFName());
		multipart.addFormField("amryName", obj.getArmyName());
		multipart.addFormField("armyNumber", obj.getArmyNumber());
		multipart.addFormField("armyRank", obj.getArmyRank());
		multipart.addFormField("GSnumber", obj.getGSnumber());
		multipart.addFormField("GSname", obj.getGSname());
		multipart.addFormField("GSrank", obj.getGSrank());
		multipart.addFormField("coopNumber", obj.getCoopNumber());
		multipart.addFormField("coopJob", obj.getCoopJob());
		multipart.addFormField("ISFname", obj.getISFname());
		multipart.addFormField("ISFrank", obj.getISFrank());
		multipart.addFormField("ISFlastnameNumber", obj.getISFlastnameNumber());
		multipart.addFormField("gamarekName", obj.getGamarekName());
		multipart.addFormField("gamarekRank", obj.getGamarekRank());
		multipart.addFormField("gamareklastnameNumber", obj.getGamareklastnameNumber());
		multipart.addFormField("selfPayer", obj.getSelfPayer());
		multipart.addFormField("insurance", obj.getInsurance());
		multipart.addFormField("coverage", obj.getCoverage());
		multipart.addFormField("surgeryReq", obj.getSurgeryReq());
		multipart.addFormField("medicalReport", obj.getMedicalReport());
		multipart.addFormField("medicalPrescription1", obj.getMedicalPrescription1());
		multipart.addFormField("medicalPrescription2", obj.getMedicalPrescription2());


		// finish completes the request and gives back the reply lines that AdmissionRequest
		// checks.
		return multipart.finish();
		} catch (IOException ce) { return  null; }
	}
}
