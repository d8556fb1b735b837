/*
 * Holds one license record as integer and string fields, stamped at construction with the current
 * date as a yyyymmdd-style integer. The validity checks compare that date and a frame count
 * against stored limits, and parseCodeTypes turns a flag string into a bit mask.
 */
package com.ixlevex.fitqr.core;

import java.util.Calendar;

final class LicenseInfo {
	int trailCodeTypes;
	int licensedCodeTypes;
	int trailOptimized;
	int trailExpired;
	int licensed;
	int frames;
	int edition;
	int option;
	int install;
	int expired;
	int today;
	int source;
	String developerLic;
	String sign;
	
	LicenseInfo() {
		Calendar c = Calendar.getInstance();
		// Builds YEAR*10000 + (MONTH+1)*100 + DAY_OF_MONTH step by step; for example, MONTH 11 and
		// DAY_OF_MONTH 5 give 1205 as the last four digits.
		int d = 0;
		d += c.get(Calendar.YEAR);
		d *= 100;
		d += c.get(Calendar.MONTH);
		d++; // month from 0~11
		d *= 100;
		d += c.get(Calendar.DAY_OF_MONTH);
		today = d;
		// Runs after today is set, because reset copies today into install and expired.
		reset();
	}
	final void reset() {
		install = today;
		expired = today;
		licensedCodeTypes = trailCodeTypes = trailOptimized = trailExpired = 0;
		frames = edition = option = 0;
		source = DecodeHandler.licSourceNone;
		developerLic = "";
		sign = "";
		licensed = 0;
	}
	/**
	 * A freshly reset record fails here because licensed is 0.
	 */
	final boolean isValid() {
		boolean valid = false;
		if (licensed > 0) {
			// expired 0 means no expiry; otherwise the license counts as expired from that
			// date on, since today must be strictly earlier.
			if ((today < expired) || (expired == 0))
				valid = true;
		}
		if (DecodeHandler.logLevel >= 5) DebugLog.debug(DecodeHandler.TAG, "licType=" + licensed + ",now="
				+ today + ",expired=" + expired);
		return valid;
	}
	final boolean allowsFrames(int useFrames) {
		boolean valid = false;
		if (licensed > 0) {
			// frames 0 means unlimited; otherwise useFrames must stay strictly below it.
			if ((useFrames < frames) || (frames == 0))
				valid = true;
		}
		if (DecodeHandler.logLevel >= 5) DebugLog.debug(DecodeHandler.TAG, "licType=" + licensed + ",useFrames="
				+ useFrames + ",licFrames=" + frames);
		return valid;
	}
	/**
	 * Sets one bit for each recognized character and ignores all other characters, so repeats
	 * change nothing and an empty string gives 0; for example, "QD" gives 0x1 | 0x4 = 0x5.
	 */
	static int parseCodeTypes(String flags) {
		int flg = 0;
		char c[] = flags.toCharArray();
		for (char ch : c) {
			switch (ch) {
			case 'Q':
				flg |= 0x1;
				break;
			case 'u':
				flg |= 0x20000;
				break;
			case 'q':
				flg |= 0x400000;
				break;
			case 'U':
				flg |= 0x10000;
				break;
			case 'P':
				flg |= 0x10;
				break;
			case 'c':
				flg |= 0x80000;
				break;
			case 'i':
				flg |= 0x2000;
				break;
			case 'e':
				flg |= 0x1000;
				break;
			case '3':
				flg |= 0x200;
				break;
			case 'D':
				flg |= 0x4;
				break;
			case '1':
				flg |= 0x400;
				break;
			case 'b':
				flg |= 0x100;
				break;
			case '2':
				flg |= 0x4000;
				break;
			case 'H':
				flg |= 0x40;
				break;
			case '4':
				flg |= 0x20;
				break;
			case '9':
				flg |= 0x8000;
				break;
			case 'E':
				flg |= 0x800;
				break;
			case 'm':
				flg |= 0x40000;
				break;	
			}
		}
		return flg;
	}
}
