/*
 * Holds user-visible text looked up by numeric id through ServiceLocator.getString. Constants are
 * fetched once, in textual order, when the class initializes. The methods instead fetch a template
 * on each call and fill named tokens such as USERNAME, NUM_PHOTOS or URL through
 * replacePlaceholder. Several initializers read earlier fields, so declaration order matters:
 * appNameShort needs appName, dayOfMonthTexts needs the twelve month templates, and the
 * desktop-suffix field needs appDesktopUrl. Login failure messages pick a template by ClientLogin
 * error code and then fill three shared tokens.
 */
package unnamed;

import com.google.orkut.logic.InternalException;

public final class UiStrings {

	/**
	 * Fetched before anything that substitutes it; appNameShort below and newlineJoinedLabel both
	 * insert this value for their token.
	 */
	public static final String appName = ServiceLocator.getString(14);
	/**
	 * appDesktopUrlValue reads this field, so it must be initialized before the desktop-suffix
	 * field that calls that method during class initialization.
	 */
	public static final String appDesktopUrl = ServiceLocator.getString(13);
	
	/**
	 * Each TEXT_n constant keeps whatever getString returned for id n at class initialization;
	 * only the methods further down look their templates up again on every call.
	 */
	public static final String TEXT_2 = ServiceLocator.getString(2);
	public static final String TEXT_101 = ServiceLocator.getString(101);
	public static final String TEXT_84 = ServiceLocator.getString(84);
	public static final String TEXT_34 = ServiceLocator.getString(34);
	public static final String TEXT_37 = ServiceLocator.getString(37);
	public static final String TEXT_44 = ServiceLocator.getString(44);
	public static final String TEXT_36 = ServiceLocator.getString(36);
	public static final String TEXT_55 = ServiceLocator.getString(55);
	public static final String TEXT_40 = ServiceLocator.getString(40);
	public static final String TEXT_33 = ServiceLocator.getString(33);
	public static final String TEXT_49 = ServiceLocator.getString(49);
	public static final String TEXT_41 = ServiceLocator.getString(41);
	public static final String TEXT_31 = ServiceLocator.getString(31);
	public static final String TEXT_32 = ServiceLocator.getString(32);
	public static final String TEXT_29 = ServiceLocator.getString(29);
	public static final String TEXT_46 = ServiceLocator.getString(46);
	public static final String TEXT_28 = ServiceLocator.getString(28);
	public static final String TEXT_45 = ServiceLocator.getString(45);
	public static final String TEXT_30 = ServiceLocator.getString(30);
	public static final String TEXT_53 = ServiceLocator.getString(53);
	public static final String TEXT_47 = ServiceLocator.getString(47);
	public static final String TEXT_42 = ServiceLocator.getString(42);
	public static final String TEXT_39 = ServiceLocator.getString(39);
	public static final String TEXT_35 = ServiceLocator.getString(35);
	public static final String TEXT_43 = ServiceLocator.getString(43);
	public static final String TEXT_48 = ServiceLocator.getString(48);
	public static final String TEXT_38 = ServiceLocator.getString(38);
	public static final String TEXT_54 = ServiceLocator.getString(54);
	public static final String TEXT_17 = ServiceLocator.getString(17);
	
	public static final String TEXT_0 = ServiceLocator.getString(0);
	
	public static final String TEXT_210 = ServiceLocator.getString(210);
	public static final String TEXT_127 = ServiceLocator.getString(127);
	public static final String TEXT_156 = ServiceLocator.getString(156);
	public static final String TEXT_82 = ServiceLocator.getString(82);
	public static final String TEXT_95 = ServiceLocator.getString(95);
	public static final String TEXT_63 = ServiceLocator.getString(63);
	/**
	 * The twelve month templates are private and are reached only through dayOfMonthTexts, January
	 * first, by dayOfMonthLabel.
	 */
	private static final String JANUARY_DATE = ServiceLocator.getString(90);
	private static final String FEBRUARY_DATE = ServiceLocator.getString(66);
	private static final String MARCH_DATE = ServiceLocator.getString(98);
	private static final String APRIL_DATE = ServiceLocator.getString(15);
	private static final String MAY_DATE = ServiceLocator.getString(100);
	private static final String JUNE_DATE = ServiceLocator.getString(92);
	private static final String JULY_DATE = ServiceLocator.getString(91);
	private static final String AUGUST_DATE = ServiceLocator.getString(16);
	private static final String SEPTEMBER_DATE = ServiceLocator.getString(153);
	private static final String OCTOBER_DATE = ServiceLocator.getString(123);
	private static final String NOVEMBER_DATE = ServiceLocator.getString(115);
	private static final String DECEMBER_DATE = ServiceLocator.getString(59);
	
	/**
	 * Static initializers run top to bottom, so this array must come after the twelve fields it
	 * copies; declared above them it would hold nulls. The index is the month minus one.
	 */
	private static final String dayOfMonthTexts[] = {
		JANUARY_DATE, FEBRUARY_DATE, MARCH_DATE, APRIL_DATE, MAY_DATE, JUNE_DATE, JULY_DATE,
		AUGUST_DATE, SEPTEMBER_DATE, OCTOBER_DATE, NOVEMBER_DATE, DECEMBER_DATE
	};
	public static final String TEXT_219 = ServiceLocator.getString(219);
	public static final String TEXT_186 = ServiceLocator.getString(186);
	public static final String TEXT_194 = ServiceLocator.getString(194);
	public static final String TEXT_169 = ServiceLocator.getString(169);
	public static final String TEXT_181 = ServiceLocator.getString(181);
	public static final String TEXT_168 = ServiceLocator.getString(168);
	public static final String TEXT_167 = ServiceLocator.getString(167);
	public static final String TEXT_51 = ServiceLocator.getString(51);
	public static final String TEXT_52 = ServiceLocator.getString(52);
	/**
	 * Takes template 166 and replaces its APP_NAME_SHORT token with appName, which is already set
	 * because it is declared earlier; a template without the token is kept unchanged.
	 */
	public static final String appNameShort = replacePlaceholder(ServiceLocator.getString(166), "APP_NAME_SHORT", appName);
	public static final String TEXT_114 = ServiceLocator.getString(114);
	public static final String TEXT_190 = ServiceLocator.getString(190);
	
	
	/**
	 * Looks up the same id as TEXT_84, so both hold the same string.
	 */
	public static final String TEXT_84_B = ServiceLocator.getString(84);
	
	public static final String TEXT_141 = ServiceLocator.getString(141);
	
	public static final String TEXT_131 = ServiceLocator.getString(131);
	public static final String TEXT_136 = ServiceLocator.getString(136);
	public static final String TEXT_56 = ServiceLocator.getString(56);
	public static final String TEXT_64 = ServiceLocator.getString(64);
	public static final String TEXT_208 = ServiceLocator.getString(208);
	public static final String TEXT_207 = ServiceLocator.getString(207);
	public static final String TEXT_161 = ServiceLocator.getString(161);
	public static final String TEXT_164 = ServiceLocator.getString(164);
	public static final String TEXT_22 = ServiceLocator.getString(22);
	public static final String TEXT_62 = ServiceLocator.getString(62);
	public static final String TEXT_222 = ServiceLocator.getString(222);
	public static final String TEXT_81 = ServiceLocator.getString(81);
	public static final String TEXT_109 = ServiceLocator.getString(109);
	public static final String TEXT_107 = ServiceLocator.getString(107);
	public static final String TEXT_105 = ServiceLocator.getString(105);
	public static final String TEXT_108 = ServiceLocator.getString(108);
	public static final String TEXT_204 = ServiceLocator.getString(204);
	public static final String TEXT_19 = ServiceLocator.getString(19);

	public static final String EXIT_MESSAGE = ServiceLocator.getString(223);
	public static final String PHONEBOOK_ACCESS_PROMPT = ServiceLocator.getString(224);
	public static final String NEW_VERSION_AVAILABLE = ServiceLocator.getString(225);
	public static final String TEXT_157 = ServiceLocator.getString(157);
	public static final String TEXT_189 = ServiceLocator.getString(189);
	public static final String TEXT_211 = ServiceLocator.getString(211);
	public static final String TEXT_67 = ServiceLocator.getString(67);
	public static final String TEXT_117 = ServiceLocator.getString(117);
	public static final String TEXT_118 = ServiceLocator.getString(118);
	public static final String TEXT_212 = ServiceLocator.getString(212);
	public static final String TEXT_4 = ServiceLocator.getString(4);
	public static final String TEXT_1 = ServiceLocator.getString(1);
	public static final String TEXT_18 = ServiceLocator.getString(18);
	public static final String TEXT_188 = ServiceLocator.getString(188);
	public static final String TEXT_83 = ServiceLocator.getString(83);
	public static final String TEXT_24 = ServiceLocator.getString(24);
	public static final String TEXT_187 = ServiceLocator.getString(187);
	public static final String TEXT_104 = ServiceLocator.getString(104);
	public static final String TEXT_103 = ServiceLocator.getString(103);
	public static final String TEXT_218 = ServiceLocator.getString(218);
	public static final String TEXT_96 = ServiceLocator.getString(96);
	public static final String TEXT_65 = ServiceLocator.getString(65);
	public static final String TEXT_128 = ServiceLocator.getString(128);
	public static final String TEXT_121 = ServiceLocator.getString(121);
	public static final String TEXT_106 = ServiceLocator.getString(106);

	public static final String TEXT_213 = ServiceLocator.getString(213);
	public static final String TEXT_20 = ServiceLocator.getString(20);
	public static final String TEXT_198 = ServiceLocator.getString(198);
	public static final String TEXT_120 = ServiceLocator.getString(120);
	public static final String TEXT_23 = ServiceLocator.getString(23);
	public static final String TEXT_27 = ServiceLocator.getString(27);
	public static final String TEXT_50 = ServiceLocator.getString(50);
	public static final String TEXT_138 = ServiceLocator.getString(138);
	public static final String TEXT_149 = ServiceLocator.getString(149);
	public static final String TEXT_151 = ServiceLocator.getString(151);
	public static final String TEXT_152 = ServiceLocator.getString(152);
	public static final String TEXT_61 = ServiceLocator.getString(61);
	public static final String TEXT_119 = ServiceLocator.getString(119);
	public static final String TEXT_112 = ServiceLocator.getString(112);
	public static final String TEXT_193 = ServiceLocator.getString(193);
	public static final String TEXT_146 = ServiceLocator.getString(146);
	public static final String TEXT_205 = ServiceLocator.getString(205);
	public static final String TEXT_134 = ServiceLocator.getString(134);
	public static final String TEXT_132 = ServiceLocator.getString(132);
	public static final String TEXT_144 = ServiceLocator.getString(144);
	public static final String TEXT_165 = ServiceLocator.getString(165);
	public static final String TEXT_9 = ServiceLocator.getString(9);
	public static final String TEXT_10 = ServiceLocator.getString(10);
	public static final String TEXT_203 = ServiceLocator.getString(203);
	public static final String TEXT_202 = ServiceLocator.getString(202);
	public static final String TEXT_25 = ServiceLocator.getString(25);
	public static final String TEXT_26 = ServiceLocator.getString(26);
	public static final String TEXT_6 = ServiceLocator.getString(6);
	public static final String TEXT_116 = ServiceLocator.getString(116);
	
	/**
	 * Unlike its neighbours this field is not final, so it can be reassigned after initialization.
	 */
	public static String TEXT_145 = ServiceLocator.getString(145);
	/**
	 * These two fill the VISIT_ACCOUNTS_SUFFIX and LOGIN_FAILED_PREFIX tokens in every login
	 * failure message built by loginFailedMessageWithSuffix.
	 */
	private static final String VISIT_ACCOUNTS_SUFFIX = ServiceLocator.getString(214);
	private static final String LOGIN_FAILED_PREFIX = ServiceLocator.getString(97);
	
	/**
	 * Calls appDesktopUrlValue while the class initializes; that method reads appDesktopUrl, which
	 * is declared far above, so its value is already in place here.
	 */
	public static final String visitDesktopOrkutSuffix =
		replacePlaceholder(ServiceLocator.getString(57), "VISIT_DESKTOP_ORKUT_SUFFIX", appDesktopUrlValue());
	
	public static final String TEXT_124 = ServiceLocator.getString(124);
	public static final String TEXT_113 = ServiceLocator.getString(113);
	public static final String TEXT_80 = ServiceLocator.getString(80);
	public static final String TEXT_130 = ServiceLocator.getString(130);
	public static final String TEXT_78 = ServiceLocator.getString(78);
	public static final String TEXT_129 = ServiceLocator.getString(129);
	public static final String TEXT_150 = ServiceLocator.getString(150);
	public static final String TEXT_158 = ServiceLocator.getString(158);
	public static final String TEXT_206 = ServiceLocator.getString(206);
	public static final String TEXT_160 = ServiceLocator.getString(160);
	public static final String TEXT_3 = ServiceLocator.getString(3);
	public static final String TEXT_200 = ServiceLocator.getString(200);
	public static final String TEXT_155 = ServiceLocator.getString(155);
	public static final String TEXT_154 = ServiceLocator.getString(154);
	public static final String TEXT_88 = ServiceLocator.getString(88);
	public static final String TEXT_183 = ServiceLocator.getString(183);
	public static final String TEXT_87 = ServiceLocator.getString(87);
	public static final String TEXT_7 = ServiceLocator.getString(7);
	public static final String TEXT_209 = ServiceLocator.getString(209);
	public static final String TEXT_8 = ServiceLocator.getString(8);
	public static final String TEXT_133 = ServiceLocator.getString(133);
	public static final String TEXT_184 = ServiceLocator.getString(184);
	public static final String TEXT_201 = ServiceLocator.getString(201);
	public static final String TEXT_221 = ServiceLocator.getString(221);
	public static final String TEXT_140 = ServiceLocator.getString(140);
	public static final String TEXT_137 = ServiceLocator.getString(137);

	// month is 1-based
	public static String dayOfMonthLabel(final int day, final int month) {
		// Picks the template for the given month and replaces DAY_OF_MONTH with the day's decimal
		// text: day 5, month 3 selects index 2 and inserts "5". A month outside 1 to 12 throws
		// ArrayIndexOutOfBoundsException; the day is not range-checked.
		return replacePlaceholder(dayOfMonthTexts[month - 1], "DAY_OF_MONTH", "" + day);
	}
	
	public static String minutesLabel(final int minutes) {
		// Unlike daysLabel there is no separate singular template: 1 gives this same template with
		// NUM_MINUTES replaced by "1".
		return replacePlaceholder(ServiceLocator.getString(102), "NUM_MINUTES", "" + minutes);
	}
	
	public static String hoursLabel(final int hours) {
		// Same single-template scheme as minutesLabel, with the NUM_HOURS token.
		return replacePlaceholder(ServiceLocator.getString(86), "NUM_HOURS", "" + hours);
	}
	
	public static String daysLabel(final int days) {
		// Exactly 1 returns template 125 as is, with no substitution. Every other value, including
		// 0 and negatives, fills NUM_DAYS in template 58, so 0 goes through template 58 with "0".
		return days == 1
			? ServiceLocator.getString(125) 
			: replacePlaceholder(ServiceLocator.getString(58), "NUM_DAYS", "" + days);
	}
	
	public static String amTimeLabel(final String time) {
		// The caller supplies already formatted time text; amTimeLabel and pmTimeLabel differ only
		// in template id, so choosing between them is up to the caller.
		return replacePlaceholder(ServiceLocator.getString(12), "TIME", time);
	}
	
	public static String pmTimeLabel(final String time) {
		return replacePlaceholder(ServiceLocator.getString(135), "TIME", time);
	}
	
	public static String profileTitle(final String fullName) {
		// profileTitle and the other one-argument name labels that follow differ only in template
		// id; each passes the name to replaceUsername.
		return replaceUsername(ServiceLocator.getString(76), fullName);
	}
	
	public static String nameLabel(final String fullName) {
		return replaceUsername(ServiceLocator.getString(220), fullName);
	}
	
	public static String albumPhotosLabel(final String fullName, final int numPhotos, final String albumName) {
		// Chooses among four templates. A non-empty album name uses 72 or 69, the empty string
		// switches to 73 or 70, and a count of exactly 1 takes the singular one unfilled. For
		// fullName f, 3 photos and album "Trip", template 69 gets NUM_PHOTOS "3", then USERNAME f,
		// then ALBUM_NAME "Trip".
		String singularFormat = ServiceLocator.getString(72);
		String pluralFormat = ServiceLocator.getString(69);
		
		// "".equals is false for a null album name, so null takes the named-album templates rather
		// than throwing here.
		if ("".equals(albumName)) {
			singularFormat = ServiceLocator.getString(73);
			pluralFormat = ServiceLocator.getString(70);
		}
		
		String intermediate;
		if (numPhotos == 1) {
			intermediate = singularFormat;
		} else {
			intermediate = replacePlaceholder(pluralFormat, "NUM_PHOTOS", "" + numPhotos);
		}
		
		// The name is filled before the album name, and each call works on the text the previous
		// step produced.
		return replacePlaceholder(replaceUsername(intermediate, fullName), "ALBUM_NAME", albumName);
	}
	
	public static String albumNameLabel(final String fullName, final String albumName) {
		// The same two substitutions as the last step of albumPhotosLabel, applied to template 11.
		return replacePlaceholder(replaceUsername(ServiceLocator.getString(11), fullName), "ALBUM_NAME", albumName);
	}
	
	public static String greetingLabel(final String username) {
		return replaceUsername(ServiceLocator.getString(197), username);
	}
	
	public static String promptLabel(final String username) {
		return replaceUsername(ServiceLocator.getString(60), username);
	}
	
	public static String memberLabel(final String fullName) {
		return replaceUsername(ServiceLocator.getString(139), fullName);
	}
	
	public static String messageLabel(final String fullName) {
		return replaceUsername(ServiceLocator.getString(142), fullName);
	}
	
	public static String notificationLabel(final String fullName) {
		return replaceUsername(ServiceLocator.getString(185), fullName);
	}
	
	public static String maxPhotosLabel(final int maxPhotos) {
		// Fills MAX_PHOTOS with the limit's decimal text; there is no singular case.
		return replacePlaceholder(ServiceLocator.getString(148), "MAX_PHOTOS", "" + maxPhotos);
	}
	
	public static String photosLabel(final int numPhotos) {
		// Same scheme as daysLabel: 1 returns template 126 unfilled, and any other count fills
		// NUM_PHOTOS in template 122.
		return numPhotos == 1
			? ServiceLocator.getString(126) 
			: replacePlaceholder(ServiceLocator.getString(122), "NUM_PHOTOS", "" + numPhotos);
	}
	
	public static String maxPhoneOnlyContactsLabel(final int maxContacts) {
		return replacePlaceholder(ServiceLocator.getString(99), "MAX_PHONE_ONLY_CONTACTS", "" + maxContacts);
	}
	
	public static String newlineJoinedLabel(final String username) {
		// Builds two lines. Template 162 gets its NEWLINE tokens turned into line breaks and
		// APP_NAME_SHORT filled with appName, not with the appNameShort field. Template 163 gets
		// the same NEWLINE step and then USERNAME. The results are joined with one more line
		// break, so the output always holds at least one.
		final String line1 = replacePlaceholder(
			replacePlaceholder(ServiceLocator.getString(162), "NEWLINE", "\n"),
				"APP_NAME_SHORT", UiStrings.appName);
		
		final String line2 = replaceUsername(replacePlaceholder(ServiceLocator.getString(163), "NEWLINE", "\n"), username);
		
		return line1 + "\n" + line2;
	}
	
	private static final String appDesktopUrlValue() {
		// Looks up template 215 on each call and fills APP_DESKTOP_URL with appDesktopUrl; the
		// desktop-suffix field uses it during initialization and every login failure message uses
		// it later.
		return replacePlaceholder(ServiceLocator.getString(215), "APP_DESKTOP_URL", appDesktopUrl);
	}
	
	public static final String loginNoUsernameMessage() {
		// Fixed failure texts for a missing username or password; they pass through the same
		// suffix and prefix filling as the error-code messages.
		return loginFailedMessageWithSuffix(ServiceLocator.getString(175));
	}
	
	public static final String loginNoPasswordMessage() {
		return loginFailedMessageWithSuffix(ServiceLocator.getString(174));
	}
	
	public static String clientLoginErrorMessage(final String errorCode) {
		// Maps a ClientLogin error code to a failure template and fills it through
		// loginFailedMessageWithSuffix; codes match exactly and case-sensitively. Unknown and
		// ServiceUnavailable share template 180. Any other code throws InternalException, and a
		// null code throws NullPointerException because equals is called on it. AuthService keeps
		// the raw Error= value of a failed login, which getLoginError returns in this form.
		if (errorCode.equals("BadAuthentication")) {
			return loginFailedMessageWithSuffix(ServiceLocator.getString(172));
		}
		
		else if (errorCode.equals("NotVerified")) {
			return loginFailedMessageWithSuffix(ServiceLocator.getString(177));
		}
		
		else if (errorCode.equals("TermsNotAgreed")) {
			return loginFailedMessageWithSuffix(ServiceLocator.getString(179));
		}
		
		else if (errorCode.equals("CaptchaRequired")) {
			return loginFailedMessageWithSuffix(ServiceLocator.getString(173));
		}
		
		else if (errorCode.equals("Unknown")) {
			return loginFailedMessageWithSuffix(ServiceLocator.getString(180));
		}
		
		else if (errorCode.equals("AccountDeleted")) {
			return loginFailedMessageWithSuffix(ServiceLocator.getString(170));
		}
		
		else if (errorCode.equals("AccountDisabled")) {
			return loginFailedMessageWithSuffix(ServiceLocator.getString(171));
		}
		
		else if (errorCode.equals("ServiceDisabled")) {
			return loginFailedMessageWithSuffix(ServiceLocator.getString(178));
		}
		
		else if (errorCode.equals("ServiceUnavailable")) {
			return loginFailedMessageWithSuffix(ServiceLocator.getString(180));
		}
		
		else {
			throw new InternalException("Invalid or unexpected ClientLogin error code");
		}
	}
	
	public static String loginFailedUnknownMessage() {
		// Template 176 with the same token filling as the error-code messages.
		return loginFailedMessageWithSuffix(ServiceLocator.getString(176));
	}
	
	private static String loginFailedMessageWithSuffix(String message) {
		// Fills three tokens in a fixed order, each step working on the previous step's output:
		// first the accounts suffix, then the desktop suffix built by appDesktopUrlValue, then the
		// failure prefix. A template lacking a token passes through that step unchanged.
		message = replacePlaceholder(message, "VISIT_ACCOUNTS_SUFFIX", VISIT_ACCOUNTS_SUFFIX);
		
		message = replacePlaceholder(message, "VISIT_DESKTOP_ORKUT_SUFFIX", appDesktopUrlValue());
		
		message = replacePlaceholder(message, "LOGIN_FAILED_PREFIX", LOGIN_FAILED_PREFIX);
		
		return message;
	}

	public static final String numberLabel(final String number) {
		// numberLabel and upgradeLabel each fill a single token in their own template.
		return replacePlaceholder(ServiceLocator.getString(89), "NUMBER", number);
	}
	
	public static final String upgradeLabel(final String url) {
		return replacePlaceholder(ServiceLocator.getString(21), "UPGRADE_URL", url);
	}
	
	public static String urlLabel(final String url) {
		// urlLabel and urlLabelAlt fill the same URL token but use different templates, 216 and
		// 217, so callers choose the wording by picking the method.
		return replacePlaceholder(ServiceLocator.getString(216), "URL", url);
	}
	
	public static String urlLabelAlt(final String displayedUrl) {
		return replacePlaceholder(ServiceLocator.getString(217), "URL", displayedUrl);
	}
	
	private static String replacePlaceholder(String message, String placeholder, String replacement) {
		// Copies message into a StringBuffer and runs InputUtil.replaceAll only when the token
		// occurs, so a template without it comes back as an equal copy. A null message throws
		// NullPointerException from the StringBuffer constructor, and the token search is
		// case-sensitive.
		StringBuffer buf = new StringBuffer(message);
		if (message.indexOf(placeholder) != -1) {
			InputUtil.replaceAll(placeholder, replacement, buf);
		}
		return buf.toString();
	}
	
	private static String replaceUsername(String message, final String fullName) {
		// Name labels in this class go through here to fill the USERNAME token.
		return replacePlaceholder(message, "USERNAME", fullName);
	}
	
	/**
	 * Constants declared after the methods still initialize in textual order with the rest;
	 * neither the methods nor the initializers above read them, so their position here does not
	 * matter.
	 */
	public static final String acceptLabel = ServiceLocator.getString(226);
	public static final String declineLabel = ServiceLocator.getString(227);
	public static final String tosIntro = ServiceLocator.getString(228);
	public static final String tosFirstPart = ServiceLocator.getString(229);
	public static final String tosSecondPart = ServiceLocator.getString(230);
	public static final String LOADING_TEXT = ServiceLocator.getString(231);
	public static final String SCREEN_TOO_SMALL = ServiceLocator.getString(232);
	public static final String USERNAME_LABEL = ServiceLocator.getString(233);
	public static final String PASSWORD_LABEL = ServiceLocator.getString(234);
	public static final String LOGIN_COMMAND = ServiceLocator.getString(235);
	public static final String LOGGING_IN = ServiceLocator.getString(236);
	public static final String CAPTCHA_LABEL = ServiceLocator.getString(237);
	public static final String CAPTCHA_REQUIRED = ServiceLocator.getString(238);
	public static final String HOME_TAB = ServiceLocator.getString(239);
	public static final String SCRAPBOOK_TAB = ServiceLocator.getString(240);
	public static final String FRIENDS_TAB = ServiceLocator.getString(241);
	public static final String PHOTOS_TAB = ServiceLocator.getString(242);
	public static final String PROFILE_TAB = ServiceLocator.getString(243);
	public static final String SCRAPBOOK_SHORT = ServiceLocator.getString(244);
	public static final String FRIENDS_SHORT = ServiceLocator.getString(245);
	public static final String PHOTOS_SHORT = ServiceLocator.getString(246);
	public static final String PROFILE_SHORT = ServiceLocator.getString(247);
	public static final String HOME_TITLE = ServiceLocator.getString(248);
	public static final String EMPTY_FRIENDS = ServiceLocator.getString(249);
	public static final String NO_NAME = ServiceLocator.getString(250);
	public static final String TIP = ServiceLocator.getString(251);
	public static final String BUSY_MESSAGE = ServiceLocator.getString(252);
	public static final String NAVIGATE_MENU = ServiceLocator.getString(253);
	public static final String MORE_MENU = ServiceLocator.getString(254);
	public static final String SELF_TITLE = ServiceLocator.getString(255);
	public static final String ABOUT_ME = ServiceLocator.getString(256);
	public static final String DATE_OF_BIRTH = ServiceLocator.getString(257);
	public static final String RELATIONSHIP_STATUS = ServiceLocator.getString(258);
	public static final String EMAIL = ServiceLocator.getString(259);
	public static final String INTERESTS = ServiceLocator.getString(260);
	public static final String SPORTS = ServiceLocator.getString(261);
	public static final String MUSIC = ServiceLocator.getString(262);
	public static final String MOVIES = ServiceLocator.getString(263);
	public static final String NOT_AUTHORIZED = ServiceLocator.getString(264);
	public static final String ACCESS_DENIED = ServiceLocator.getString(265);
	public static final String SESSION_EXPIRED = ServiceLocator.getString(266);
	public static final String OBJECT_NOT_FOUND = ServiceLocator.getString(267);
	public static final String SCRAP_SENT = ServiceLocator.getString(268);
	public static final String SENDING_SCRAP = ServiceLocator.getString(269);
	public static final String CAMERA_ERROR = ServiceLocator.getString(270);
	public static final String CAPTURE_LABEL = ServiceLocator.getString(271);
	public static final String PREVIEW_TITLE = ServiceLocator.getString(272);
	public static final String SELECT_LABEL = ServiceLocator.getString(273);
	public static final String PHOTO_ALBUM_LABEL = ServiceLocator.getString(274);
	public static final String NO_ALBUMS = ServiceLocator.getString(275);
	public static final String NO_PHOTOS = ServiceLocator.getString(276);
	public static final String PHOTO_PICKER_FAILED = ServiceLocator.getString(277);
	public static final String PICK_CONTACTS_TITLE = ServiceLocator.getString(278);
	public static final String NO_CONTACTS_SELECTED = ServiceLocator.getString(279);
	public static final String accessDenied = ServiceLocator.getString(280);
	public static final String albumNotFound = ServiceLocator.getString(281);
	public static final String albumPhotoLimit = ServiceLocator.getString(282);
	public static final String userPhotoLimit = ServiceLocator.getString(283);
	public static final String photoSizeLimit = ServiceLocator.getString(284);
	public static final String smsQuotaExceeded = ServiceLocator.getString(285);
	public static final String invalidPhoneNumber = ServiceLocator.getString(286);
	public static final String genericError = ServiceLocator.getString(287);
	public static final String notFound = ServiceLocator.getString(288);
	public static final String genericErrorMessage = ServiceLocator.getString(289);
	public static final String securityErrorMessage = ServiceLocator.getString(290);
	public static final String serviceUnavailableMessage = ServiceLocator.getString(291);
	public static final String albumSharedMessage = ServiceLocator.getString(292);
	public static final String albumsTitle = ServiceLocator.getString(293);
	public static final String scrapbookTitle = ServiceLocator.getString(294);
	public static final String callLabel = ServiceLocator.getString(295);
	public static final String smsLabel = ServiceLocator.getString(296);
	public static final String profileLabel = ServiceLocator.getString(297);
	public static final String writeScrapLabel = ServiceLocator.getString(298);
	public static final String chooseAlbumTitle = ServiceLocator.getString(299);
	public static final String noAlbums = ServiceLocator.getString(300);
	public static final String noAlbumsMessage = ServiceLocator.getString(301);
	public static final String noContactsMessage = ServiceLocator.getString(302);
	public static final String noFilterMatchesMessage = ServiceLocator.getString(303);
	public static final String noScraps = ServiceLocator.getString(304);
	public static final String emptyPhotosText = ServiceLocator.getString(305);
	public static final String filterHint = ServiceLocator.getString(306);
	public static final String deletingScrap = ServiceLocator.getString(307);
	public static final String scrapDeleted = ServiceLocator.getString(308);
	public static final String photoUploadedMessage = ServiceLocator.getString(309);
	public static final String replyPrompt = ServiceLocator.getString(310);
	public static final String scrapHint = ServiceLocator.getString(311);
	public static final String scrapTitle = ServiceLocator.getString(312);
	public static final String writableScrapTitle = ServiceLocator.getString(313);
	public static final String sending = ServiceLocator.getString(314);
	public static final String smsFailed = ServiceLocator.getString(315);
	public static final String smsSent = ServiceLocator.getString(316);
	public static final String smsUnavailable = ServiceLocator.getString(317);
	public static final String statusTitle = ServiceLocator.getString(318);
	public static final String statusUpdated = ServiceLocator.getString(319);
	public static final String shareAlbumTitle = ServiceLocator.getString(320);
	public static final String shareLabel = ServiceLocator.getString(321);
	public static final String sharedWithLabel = ServiceLocator.getString(322);
	public static final String sharingMessage = ServiceLocator.getString(323);
	public static final String telephonyUnavailableMessage = ServiceLocator.getString(324);

	public static String photosOf(final String fullName) {
		// photosOf and the labels below it fill USERNAME in templates 325 to 329, looked up on
		// each call.
		return replaceUsername(ServiceLocator.getString(325), fullName);
	}

	public static String replyToLabel(final String fullName) {
		return replaceUsername(ServiceLocator.getString(326), fullName);
	}

	public static String scrapToLabel(final String fullName) {
		return replaceUsername(ServiceLocator.getString(327), fullName);
	}

	public static String smsTitle(final String fullName) {
		return replaceUsername(ServiceLocator.getString(328), fullName);
	}

	public static String statusTitle(final String fullName) {
		// Shares its name with the statusTitle constant; Java keeps fields and methods apart, so
		// statusTitle reads the constant and statusTitle(name) builds this filled template.
		return replaceUsername(ServiceLocator.getString(329), fullName);
	}

	// the title shown for an album that has none
	public static final String untitledAlbum = ServiceLocator.getString(330);

}
