/*
 * Holds the program's string constants plus two helpers for log text: firstLine trims a message to
 * its first line and getHost pulls the host out of a URL. Most name and key constants are written
 * as letter-rotated literals that the private rot13 method turns back while their nested holder
 * class initializes, so their readable text exists only at run time; the other groups are plain
 * literals. Each nested class initializes on its own first use, not when ApiUtils loads. Many
 * role-named fields are aliases of a numbered field above them, so two names can share one String
 * value.
 */
package com.lanviza.constants;

public final class ApiUtils {

	/**
	 * Never throws: a null message yields the literal placeholder "(null)" instead of a
	 * NullPointerException, so callers can pass an exception message straight in.
	 */
	public static String firstLine(String message) {
		if (message == null) {
			return "(null)";
		}

		// Only a line feed is searched for, so "a\r\nb" gives "a\r" with the carriage return kept,
		// and text using lone carriage returns comes back whole.
		int n = message.indexOf("\n");
		if (n == -1) {
			return message;
		}

		// For "first\nsecond", n is 5 and substring(0, 5) gives "first"; a message that starts
		// with a line feed gives an empty string, never null.
		return message.substring(0, n);
	}

	/**
	 * The host of a URL, for log lines; null when the text is not a URL with a host.
	 */
	public static String getHost(String url) {
		// The URI constructor throws URISyntaxException on malformed text and NullPointerException
		// on a null argument; the broad catch turns both into a null result, so callers never see
		// an exception from here.
		try {
			// A successful parse can still return null, as for a relative path like a/b or a
			// scheme-specific form with no authority part, so callers must null-check in every
			// case.
			return new java.net.URI(url).getHost();
		} catch (Exception e) {
			return null;
		}
	}

	// Rotates ASCII letters by 13 places; other characters pass through unchanged
	private static String rot13(String text) {
		// Sizing the builder to the input length is exact, since each input char maps to exactly
		// one output char; a null text throws here, but every call in this file passes a literal.
		StringBuilder result = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			// The first half of each alphabet moves forward and the second half moves back, so 'a'
			// (97) becomes 'n' (110) and 'n' becomes 'a'; the map is its own inverse, so calling
			// rot13 twice returns the input.
			if ((ch >= 'a' && ch <= 'm') || (ch >= 'A' && ch <= 'M')) {
				// The compound assignment narrows back to char implicitly, and the range tests
				// above keep the result inside the same alphabet, so no modulo wrap-around is
				// needed.
				ch += 13;
			} else if ((ch >= 'n' && ch <= 'z') || (ch >= 'N' && ch <= 'Z')) {
				ch -= 13;
			}
			result.append(ch);
		}
		return result.toString();
	}

	private static final String banner = rot13("** Uryyb unkk0e! Guvf vf na rnfgre rtt, lbh ebpx! **");
	public static final class Endpoints {
		/**
		 * Each value is computed by calling rot13 when Endpoints is first touched, so these fields
		 * are not compile-time constants: they can't serve as switch case labels or annotation
		 * values, and callers read them at run time instead of having the text copied in. A new
		 * entry must be written already rotated, because rot13 is applied to whatever literal
		 * stands here.
		 */
		public final static String serviceActionOne = rot13("grfgsnvel.frffvba.nqqRiragf");
		public final static String serviceActionTwo = rot13("grfgsnvel.frffvba.nqqFperrafubg");
		public final static String serviceActionThree = rot13("grfgsnvel.frffvba.nqqRapelcgrqFperrafubg");
		public final static String serviceActionFour = rot13("grfgsnvel.frffvba.nqqOhvyqVasb");
		public final static String serviceActionFive = rot13("grfgsnvel.frffvba.nqqNhqvbErpbeqvat");
		public final static String serviceActionSix = rot13("grfgsnvel.frffvba.nqqPenfuErcbeg");
		public final static String serviceActionSeven = rot13("grfgsnvel.frffvba.nqqHfreSrrqonpx");
		public final static String serviceActionEight = rot13("grfgsnvel.frffvba.nqqNabalzbhfHfreSrrqonpx");
		public final static String serviceActionNine = rot13("grfgsnvel.frffvba.fgnegFrffvba");
		public final static String serviceActionTen = rot13("grfgsnvel.frffvba.erfhzrFrffvba");
		public final static String serviceActionEleven = rot13("grfgsnvel.frffvba.frgHfreQngn");
		public final static String serviceActionTwelve = rot13("grfgsnvel.frffvba.nqqNabalzbhfPenfu");
		public final static String serviceActionThirteen = rot13("grfgsnvel.frffvba.pybfrCerivbhfFrffvba");
		public final static String serviceActionFourteen = rot13("grfgsnvel.frffvba.nggnpuSvyr");
		public final static String serviceActionFifteen = rot13("grfgsnvel.frffvba.trgQvfgevohgvbaFgnghf");

		// The role of each action, as ApiClient sends it.
		public final static String START = serviceActionNine;
		/**
		 * Each role field copies the reference held by a numbered field declared above it; the
		 * numbered fields must stay above, because naming a static field in an initializer before
		 * its declaration is a compile error.
		 */
		public final static String SESSION_END = serviceActionThirteen;
		public final static String IDENTIFY = serviceActionEleven;
		public final static String HEARTBEAT = serviceActionSix;
		public final static String PAYLOAD = serviceActionTwelve;
		public final static String FEEDBACK = serviceActionSeven;
		public final static String ANONYMOUS_FEEDBACK = serviceActionEight;
		public final static String CHECK = serviceActionFifteen;
		public final static String FILE = serviceActionFourteen;
		/**
		 * SESSION_DATA, EVENTS, LOGS and METRICS all hold the very same String as
		 * serviceActionOne, so code that compares action values can't tell these four roles apart,
		 * and editing serviceActionOne changes all four at once.
		 */
		public final static String SESSION_DATA = serviceActionOne;
		public final static String IMAGE_UPLOAD = serviceActionTwo;
		public final static String BINARY_UPLOAD = serviceActionThree;
		// Logs and metrics travel as events, so their calls use the events action. The offline
		// session start (BackgroundUploader) resumes a session.
		public final static String EVENTS = serviceActionOne;
		public final static String LOGS = serviceActionOne;
		public final static String METRICS = serviceActionOne;
		/**
		 * serviceActionTen appears in no other role field here, so only WITH_TIMEOUT carries its
		 * value under a role name.
		 */
		public final static String WITH_TIMEOUT = serviceActionTen;
	}
	public static final class CommandStrings {
		/**
		 * As with the endpoint names, the text used at run time is rot13 of this literal, so any
		 * edit has to be made in rotated form.
		 */
		public final static String shellCommand = rot13("/flfgrz/ova/ybtpng -i gvzr");
	}
	public static final class StringKeys {
		/**
		 * StringKeys holds twenty-two rotated keys; each is rebuilt by rot13 on first use of the
		 * class, and a new key must be added in rotated form for its run-time value to come out as
		 * intended.
		 */
		public final static String sdkClassOne = rot13("pbz.grfgsnvel.srrqonpx.frffvbaGbxra");
		public final static String sdkClassTwo = rot13("pbz.grfgsnvel.srrqonpx.ercbegreRznvy");
		public final static String sdkClassThree = rot13("pbz.grfgsnvel.srrqonpx.qrfpevcgvba");
		public final static String sdkClassFour = rot13("pbz.grfgsnvel.srrqonpx.gvgyr");
		public final static String sdkClassFive = rot13("pbz.grfgsnvel.srrqonpx.fraqOhggbaPbagrag");
		public final static String sdkClassSix = rot13("pbz.grfgsnvel.srrqonpx.pnapryOhggbaPbagrag");
		public final static String sdkClassSeven = rot13("pbz.grfgsnvel.srrqonpx.gunaxLbhGrkg");
		public final static String sdkClassEight = rot13("pbz.grfgsnvel.srrqonpx.irevslReebeGrkg");
		public final static String sdkClassNine = rot13("pbz.grfgsnvel.srrqonpx.fraqvatCebterffGrkg");
		public final static String sdkClassTen = rot13("pbz.grfgsnvel.srrqonpx.cbjrerqOlGrkg");
		public final static String sdkClassEleven = rot13("pbz.grfgsnvel.srrqonpx.rznvyCynprubyqre");
		public final static String sdkClassTwelve = rot13("pbz.grfgsnvel.srrqonpx.srrqonpxQrfpevcgvbaCynprubyqre");
		public final static String sdkClassThirteen = rot13("pbz.grfgsnvel.srrqonpx.fperrafubgGuhzoanvy");
		public final static String sdkClassFourteen = rot13("pbz.grfgsnvel.srrqonpx.rqvgFperrafubg");
		public final static String sdkClassFifteen = rot13("pbz.grfgsnvel.srrqonpx.gnxrFperrafubg");
		public final static String sdkClassSixteen = rot13("pbz.grfgsnvel.srrqonpx.erzbirFperrafubg");
		public final static String sdkClassSeventeen = rot13("pbz.grfgsnvel.srrqonpx.gnxrFperraErpbeq");
		public final static String sdkClassEighteen = rot13("pbz.grfgsnvel.srrqonpx.fperraErpbeqrq");
		public final static String sdkClassNineteen = rot13("pbz.grfgsnvel.srrqonpx.pbafragQvnybtGvgyr");
		public final static String sdkClassTwenty = rot13("pbz.grfgsnvel.srrqonpx.pbafragQvnybtZrffntr");
		public final static String sdkClassTwentyOne = rot13("pbz.grfgsnvel.srrqonpx.pbafragQvnybtBxOhggba");
		public final static String sdkClassTwentyTwo = rot13("pbz.grfgsnvel.srrqonpx.pbafragQvnybtPnapryOhggba");

		// Names by role, as the feedback form's fallback texts show them.
		public final static String FEEDBACK_TITLE = sdkClassFour;
		/**
		 * These four role names are further references to sdkClassFour, sdkClassFive, sdkClassSix
		 * and sdkClassTen, so they compare equal to those fields and change with them.
		 */
		public final static String SEND_FEEDBACK = sdkClassFive;
		public final static String CLOSE_FEEDBACK_FORM = sdkClassSix;
		public final static String POWERED_BY = sdkClassTen;
	}
	public static final class DialogTexts {
		/**
		 * The dialog's title and prompt reach the screen only after rot13, computed once when
		 * DialogTexts is first used; the literals here are never shown as written.
		 */
		public final static String dialogTitle = rot13("Srrqonpx");
		public final static String dialogPrompt = rot13("Jbhyq lbh yvxr gb cebivqr srrqonpx?");
	}
	public static final class IntentExtras {
		/**
		 * All names in this group are produced by rot13 at class initialization, so sender and
		 * receiver of an extra must both read the field at run time rather than repeat its literal
		 * elsewhere.
		 */
		public final static String extraOne = rot13("pbz.grfgsnvel.vagrag.rkgen.gvzrfgnzc");
		public final static String extraTwo = rot13("pbz.grfgsnvel.vagrag.rkgen.hgpgvzrfgnzc");
		public final static String extraThree = rot13("pbz.grfgsnvel.vagrag.rkgen.srrqonpxBcgvbaf");
		public final static String extraFour = rot13("pbz.grfgsnvel.vagrag.rkgen.srrqonpxIrevsvre");
		public final static String extraFive = rot13("pbz.grfgsnvel.vagrag.rkgen.srrqonpxNpgvbaUbyqre");
		public final static String disableFooterExtra = rot13("com.lanviza.intent.extra.disableFooter");
		public final static String extraSeven = rot13("pbz.grfgsnvel.vagrag.rkgen.nggevohgrf");
		public final static String extraEight = rot13("pbz.grfgsnvel.vagrag.rkgen.frffvbaInyvq");
		public final static String extraNine = rot13("pbz.grfgsnvel.vagrag.rkgen.frffvbaGbxra");
		public final static String extraTen = rot13("pbz.grfgsnvel.vagrag.rkgen.hfreVq");
		public final static String extraEleven = rot13("pbz.grfgsnvel.vagrag.rkgen.fperraAnzr");
		public final static String extraTwelve = rot13("pbz.grfgsnvel.vagrag.rkgen.fperrafubgOvgznc");
		public final static String extraThirteen = rot13("pbz.grfgsnvel.vagrag.rkgen.srrqonpxOhaqyrVq");
		public final static String extraFourteen = rot13("pbz.grfgsnvel.vagrag.rkgen.erfgPyvrag");
		public final static String extraFifteen = rot13("pbz.grfgsnvel.vagrag.rkgen.nccGbxra");
		public final static String extraSixteen = rot13("pbz.grfgsnvel.vagrag.rkgen.ohaqyr.irefvba");
		public final static String extraSeventeen = rot13("pbz.grfgsnvel.vagrag.rkgen.ohaqyr.fubegIrefvba");
		public final static String extraEighteen = rot13("pbz.grfgsnvel.vagrag.rkgen.ohaqyr.qvfcynlAnzr");
		public final static String extraNineteen = rot13("pbz.grfgsnvel.vagrag.rkgen.ohaqyr.vqragvsvre");
		public final static String extraTwenty = rot13("pbz.grfgsnvel.vagrag.rkgen.grfgreVq");
		public final static String extraTwentyOne = rot13("pbz.grfgsnvel.vagrag.rkgen.qrivprQngn");
		public final static String extraTwentyTwo = rot13("pbz.grfgsnvel.vagrag.rkgen.cyngsbez");
		public final static String extraTwentyThree = rot13("pbz.grfgsnvel.vagrag.rkgen.svyrfQveCngu");
		public final static String extraTwentyFour = rot13("pbz.grfgsnvel.vagrag.rkgen.wcrtDhnyvgl");
		public final static String extraTwentyFive = rot13("pbz.grfgsnvel.vagrag.rkgen.ivqrbFpnyvat");
		public final static String extraTwentySix = rot13("pbz.grfgsnvel.vagrag.rkgen.sbezFglyr");
	}
	public static final class UiMessages {
		/**
		 * The user-facing status texts are rotated too, so a wording change means editing the
		 * rotated literal, not the message as displayed.
		 */
		public final static String uiMessageOne = rot13("Fubjvat Cebivqr-Srrqonpx qvnybt");
		public final static String uiMessageTwo = rot13("Fubjvat Cebivqr-Srrqonpx npgvivgl");
		public final static String uiMessageThree = rot13("Srrqonpx frag fhpprffshyyl");
		public final static String uiMessageFour = rot13("Srrqonpx pnapryyrq");
		public final static String uiMessageFive = rot13("Pbhyq abg pbaarpg gb argjbex gb fraq srrqonpx naq jvyy ergel yngre");
	}
	public static final class ErrorMessages {
		/**
		 * Log messages here are rebuilt by rot13 on first use of ErrorMessages, like every rotated
		 * group in this file.
		 */
		public final static String errorOne = rot13("Oynpx fperrafubg, vtabevat..");
		public final static String errorTwo = rot13("Rkprcgvba juvyr qenjvat ivrj gerr");
		public final static String errorThree = rot13("Pbhyq abg nyybpngr fperrafubg ovgznc, bhg bs zrzbel reebe");
		public final static String errorFour = rot13("Pnhtug TrarenyFrphevglRkprcgvba reebe va fraqFperrafubg");
		public final static String errorFive = rot13("Pnhtug bhg bs zrzbel reebe va fraqFperrafubg");

		// Names by role: the same catch blocks log errorFour and errorFive in ScreenshotTask.
		public final static String blackScreenshot = errorOne;
		/**
		 * The three role names are extra references to errorOne, errorFour and errorFive, so the
		 * same text is logged whichever name a caller picks.
		 */
		public final static String encryptionFailed = errorFour;
		public final static String screenshotFailed = errorFive;
	}
	public static final class ReflectionClassNames {
		/**
		 * Held as strings rather than class literals, these names compile without the named
		 * classes on the classpath; rot13 recreates each name when ReflectionClassNames first
		 * initializes.
		 */
		public final static String classOne = rot13("pbz.tbbtyr.nqf.NqIvrj");
		public final static String classTwo = rot13("pbz.havgl3q.cynlre.HavglCynlre");
		public final static String classThree = rot13("wnin.hgvy.pbapheerag.PbapheeragYvaxrqDhrhr");
		public final static String classFour = rot13("pbz.grfgsnvel.syhggre.GrfgsnvelSyhggreCyhtva");
		public final static String classFive = rot13("pbz.nafpn.pbeban.bcraty.PbebanTYFhesnprIvrj");

		// Names by role, as the capture code looks the classes up.
		public final static String viewClassPrefix = classOne;
		/**
		 * The role aliases point at four of the five numbered names; classThree has no alias in
		 * this class.
		 */
		public final static String UNITY_PLAYER_CLASS = classTwo;
		public final static String FLUTTER_PLUGIN_CLASS = classFour;
		public final static String mirroredSurfaceView = classFive;
	}
	public static final class ReflectionMemberNames {
		/**
		 * Reading any field of ReflectionMemberNames first runs rot13 on all thirty of its rotated
		 * literals, since the whole class initializes at once.
		 */
		public final static String memberOne = rot13("gbxra");
		public final static String memberTwo = rot13("fgnegGvzr");
		public final static String memberThree = rot13("senzrjbexf");
		public final static String memberFour = rot13("qrivprQngn");
		public final static String memberFive = rot13("vafgnyyreCnpxntrAnzr");
		public final static String memberSix = rot13("gnetrgFqxIrefvba");
		public final static String memberSeven = rot13("jvsv");
		public final static String memberEight = rot13("vqragvgl");
		public final static String memberNine = rot13("qvqYnfgFrffvbaPenfu");
		public final static String memberTen = rot13("gvzrFvaprYnfgPenfu");
		public final static String memberEleven = rot13("zrgevpf");
		public final static String memberTwelve = rot13("pregvsvpngrFvtangher");
		public final static String memberThirteen = rot13("rapelcgrq");
		public final static String memberFourteen = rot13("bcgvbaf");
		public final static String memberFifteen = rot13("ntragIrefvba");
		public final static String memberSixteen = rot13("irefvba");
		public final static String memberSeventeen = rot13("cyngsbez");
		public final static String memberEighteen = rot13("ohaqyrIrefvba");
		public final static String memberNineteen = rot13("ohaqyrFubegIrefvba");
		public final static String memberTwenty = rot13("ohaqyrQvfcynlAnzr");
		public final static String memberTwentyOne = rot13("ohaqyrVqragvsvre");
		public final static String memberTwentyTwo = rot13("grfgreVq");
		public final static String memberTwentyThree = rot13("vfFreivpr");
		public final static String memberTwentyFour = rot13("npgvivglAnzr");
		public final static String memberTwentyFive = rot13("ranoyrq");
		public final static String memberTwentySix = rot13("nhgbHcqngrQbjaybnqHey");
		public final static String memberTwentySeven = rot13("qbjaybnqHey");
		public final static String memberTwentyEight = rot13("hctenqrHey");
		public final static String memberTwentyNine = rot13("nccAnzr");
		public final static String memberThirty = rot13("arjIrefvba");

		// The screenshot upload's query key for the frame's type (FrameUploadTask).
		public final static String frameTypeKey = "frameType";

		// Keys of the distribution check: the first three carry the same data as in the session
		// start request.
		public final static String APP_TOKEN = memberOne;
		/**
		 * Each of these keys shares its String with a numbered member field: APP_TOKEN with
		 * memberOne, SDK_VERSION with memberFifteen, PLATFORM with memberSeventeen, and so on, so
		 * edits to the numbered field carry through.
		 */
		public final static String SDK_VERSION = memberFifteen;
		public final static String PLATFORM = memberSeventeen;
		public final static String VERSION_CODE = memberEighteen;
		public final static String VERSION_NAME = memberNineteen;
		public final static String PACKAGE_NAME = memberTwentyOne;
		public final static String INSTALLATION_ID = memberTwentyTwo;
		public final static String ENABLED_STATUS = memberTwentyFive;
		public final static String AUTO_UPDATE_URL = memberTwentySix;
		// A plain literal: the saved screenshot's location provider has no rotated counterpart.
		public final static String LOCATION_PROVIDER = "locationProvider";
	}
	/**
	 * Keys of the offline session start (BackgroundUploader), the same as the session start
	 * request's keys for the same data.
	 */
	public static final class ParamKeys {
		/**
		 * Reading any ParamKeys field forces ReflectionMemberNames to initialize first;
		 * KEY_SESSION_ID holds the same String as ReflectionMemberNames.APP_TOKEN, and
		 * KEY_APP_VERSION the same as SDK_VERSION.
		 */
		public final static String KEY_SESSION_ID = ReflectionMemberNames.memberOne;
		public final static String KEY_START_TIME = ReflectionMemberNames.memberTwo;
		public final static String KEY_SESSION_INFO = ReflectionMemberNames.memberFour;
		public final static String KEY_PROTOCOL_VERSION = ReflectionMemberNames.memberSixteen;
		public final static String KEY_APP_VERSION = ReflectionMemberNames.memberFifteen;
	}
	public static final class ReflectionPackageNames {
		/**
		 * Both dotted names and both short names are rotated literals, rebuilt when
		 * ReflectionPackageNames is first used.
		 */
		public final static String packageOne = rot13("grfgsnvel.erqverpg.hey");
		public final static String packageTwo = rot13("grfgsnvel.erqverpg.rkcvengvba");
		public final static String packageThree = rot13("ybpngvba");
		public final static String packageFour = rot13("rkcvengvba");

		// Keys of the code-122 redirect reply: the new server address and its expiry date.
		public final static String UPGRADE_ENDPOINT = packageThree;
		public final static String UPGRADE_CODE = packageFour;
	}
	public static final class ThreadNames {
		/**
		 * Plain literals make these compile-time constants, so the compiler copies the text into
		 * each class that uses them; a change here reaches only classes recompiled along with this
		 * file. All six share the lanviza- prefix.
		 */
		public final static String recorderThread = "lanviza-recorder";
		public final static String screenshotHandlerThread = "lanviza-screenshot-handler";
		public final static String eventManagerThread = "lanviza-event-manager";
		public final static String backgroundUploaderThread = "lanviza-background-uploader";
		public final static String feedbackUploaderThread = "lanviza-feedback-uploader";
		public final static String backgroundTimerThread = "lanviza-background-timer";
	}
	public static final class ReportKeys {
		/**
		 * Unlike the rotated groups, these report keys are used exactly as written, so the literal
		 * is the key.
		 */
		public final static String messageKey = "message";
		public final static String stackTraceKey = "stackTrace";
		public final static String sessionAttributesKey = "sessionAttributes";
		public final static String userIdKey = "userId";
		public final static String timestampKey = "timestamp";
		public final static String deviceDataKey = "deviceData";
	}
	public static final class ProcessStatKeys {
		/**
		 * These process-stat keys are plain literals, inlined into users at compile time like the
		 * thread names.
		 */
		public final static String taskNameKey = "taskName";
		public final static String packageNameKey = "packageName";
		public final static String classNameKey = "className";
		public final static String utimeKey = "utime";
		public final static String stimeKey = "stime";
		public final static String threadsKey = "threads";
		public final static String stateKey = "state";
	}
	public static final class StorageKeys {
		/**
		 * The six storage keys are distinct literals sharing the lanviza- prefix; a new key needs
		 * a value of its own, because two fields with equal text name the same entry in any store
		 * keyed by string.
		 */
		public final static String stackTraceStorageKey = "lanviza-stacktrace";
		public final static String feedbackStorageKey = "lanviza-feedback";
		public final static String eventsStorageKey = "lanviza-events";
		public final static String lastScreenshotKey = "lanviza-last-screenshot";
		public final static String screenshotParamsKey = "lanviza-screenshot-params";
		public final static String lastViewNodeKey = "lanviza-last-viewnode";
	}
	public static final class ResponseKeys {
		/**
		 * statusKey and codeKey are key names, while okValue and failValue are plain lower-case
		 * values; comparisons with String.equals are case-sensitive, so "OK" would not match
		 * okValue.
		 */
		public final static String statusKey = "status";
		public final static String okValue = "ok";
		public final static String failValue = "fail";
		public final static String codeKey = "code";
	}
	public static final class FeedbackKeys {
		public final static String feedbackType = "feedback";
	}
	public static final class SettingsKeys {
		/**
		 * Setting keys mix three spellings, an x- prefix, plain hyphenated words and camelCase
		 * (enableCrashReporter, enableFeedbackForm); all fifty-five values are distinct, and the
		 * exact text, not the field name, is what identifies a setting.
		 */
		public final static String invalidateViewOnScreenshot = "x-invalidate-view-on-screenshot";
		public final static String invalidateNativeScript = "x-invalidate-nativescript";
		public final static String invalidateAppBar = "x-invalidate-appbar";
		public final static String viewTree = "viewtree";
		public final static String textOnScreen = "text-on-screen";
		public final static String userInteractions = "user-interactions";
		public final static String disableFeedbackFooter = "disable-feedback-footer";
		public final static String enableCrashReporter = "enableCrashReporter";
		/**
		 * enabledMetrics and disabledMetrics differ only in their en and dis prefixes, so a typo
		 * between them would silently read the opposite list.
		 */
		public final static String enabledMetrics = "x-enabled-metrics";
		public final static String disabledMetrics = "x-disabled-metrics";
		public final static String disableVideoRecording = "disable-video-recording";
		public final static String enableFeedbackForm = "enableFeedbackForm";
		public final static String ignoreAutoUpdate = "ignore-auto-update";
		public final static String blinkingDot = "blinking-dot";
		public final static String screenshotInterval = "screenshot-interval";
		public final static String enablePixelCopy = "x-enable-pixelcopy";
		/**
		 * This key and requestLayoutOnConstraintLayout are two different strings, one with the x-
		 * prefix and "constraintlayout" run together, so a value stored under one is not found
		 * under the other.
		 */
		public final static String requestLayoutOnConstraintLayoutX = "x-request-layout-on-constraintlayout";
		public final static String requestLayoutOnConstraintLayout = "request-layout-on-constraint-layout";
		public final static String assumeOpaqueViews = "x-assume-opaque-views";
		public final static String videoQuality = "video-quality";
		public final static String intentSetting = "intent";
		public final static String maxShakesInTimePeriod = "max-shakes-in-time-period";
		public final static String eventBufferSize = "event-buffer-size";
		public final static String networkEventPayload = "network-event-payload";
		public final static String memorySetting = "memory";
		public final static String anonymousSetting = "anonymous";
		public final static String anrSetting = "anr";
		public final static String recordOnBackground = "record-on-background";
		public final static String disableTouchListener = "x-disable-touch-listener";
		public final static String disableScrollEvents = "x-disable-scroll-events";
		public final static String logLinesLimit = "log-lines-limit";
		public final static String surfaceViewCoverageThreshold = "x-surfaceview-screen-coverage-threshold";
		public final static String videoRescale = "video-rescale";
		public final static String clearShakePrefs = "clear-shake-prefs";
		public final static String sessionLength = "session-length";
		/**
		 * The short single-word keys (wifi, mic, video, cpu, gps, network, battery, shake, logcat)
		 * are distinct from the longer hyphenated ones that begin with the same word, such as
		 * video-only-wifi or video-quality.
		 */
		public final static String wifiSetting = "wifi";
		public final static String micSetting = "mic";
		public final static String videoSetting = "video";
		public final static String cpuSetting = "cpu";
		public final static String gpsSetting = "gps";
		public final static String networkSetting = "network";
		public final static String batterySetting = "battery";
		public final static String shakeSetting = "shake";
		public final static String logcatSetting = "logcat";
		public final static String videoOnlyWifi = "video-only-wifi";
		public final static String dataOnlyWifi = "data-only-wifi";
		public final static String videoJpegQuality = "video-jpeg-quality";
		public final static String videoFrontCamera = "video-front-camera";
		/**
		 * maxShakesAllowed and maxShakeConsecutiveRejects differ in plural form as well as
		 * wording, and maxShakesInTimePeriod is a third separate key, so each names its own
		 * setting.
		 */
		public final static String maxShakesAllowed = "max-shakes-allowed";
		public final static String maxShakeConsecutiveRejects = "max-shake-consecutive-rejects";
		public final static String hideUserInput = "hide-user-input";
		public final static String recordAudio = "record-audio";
		public final static String verifyEmail = "verify-email";
		public final static String phoneSignal = "phone-signal";
		public final static String enableThreadDiagnostics = "x-enable-thread-diagnostics";
	}
}
