/*
 * Holds one user's session: a token with a confirmed flag, plus profile fields read from a
 * ReportData record, and renders them as nested maps or a labelled string. A new session holds
 * only its creation time. setToken and markConfirmed record the token, parseFrom fills the profile
 * and sets the valid flag, and copyFrom merges another session into this one. The valid flag and
 * whether a token is set decide what toMap and isEmpty report. Custom readObject and writeObject
 * store the fields in one fixed order.
 */
package com.lanmelix;

import com.lanmelix.core.io.fuj.ReportData;
import com.lanmelix.core.log.ILogger;
import com.lanmelix.core.log.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.json.JSONException;

final class UserSession implements Owner<String, Object>, Serializable {
        private static long xorKey = 3055964882341585966L;
        private static char[] encodedChars = {};
        private ILogger logger = new Logger();
        private String username = "";
        /**
         * Stays null unless parseFrom finds a birth date; otherwise it holds a bracket index from
         * 0 to 6.
         */
        private Integer ageGroup = null;
        private String nickname = "";
        private String avatarUrl = null;
        private String token = null;
        /**
         * setToken sets this together with token, and parseFrom copies token into it, but copyFrom
         * takes it only from a valid session.
         */
        private String sessionToken = null;
        /**
         * Creation time in epoch milliseconds; readObject restores it, and copyFrom replaces it
         * only from a valid session.
         */
        private long timestamp = 0;
        private boolean valid = false;
        private boolean confirmed = false;

        UserSession() {
                this.timestamp = System.currentTimeMillis();
        }

        // Decodes a slice of the encoded string table.
        private static String decode(int length, char key, int offset) {
                char[] chars = new char[length];
                for (int index = 0; index < length; index++) {
                        // The long product index * xorKey is XORed with the table char and key,
                        // and the cast keeps only its low 16 bits; offset + length must stay
                        // inside encodedChars.
                        chars[index] = (char) (encodedChars[offset + index] ^ index * xorKey ^ key);
                }
                return new String(chars);
        }

        /**
         * Reads the fields in exactly the order writeObject writes them, so a field added or moved
         * in one method must change the same way in the other.
         */
        private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException {
                username = (String) is.readObject();
                ageGroup = (Integer) is.readObject();
                nickname = (String) is.readObject();
                avatarUrl = (String) is.readObject();
                sessionToken = (String) is.readObject();
                token = (String) is.readObject();
                confirmed = is.readBoolean();
                valid = is.readBoolean();
                timestamp = is.readLong();
        }

        /**
         * Six object fields first, then the two booleans, then the timestamp.
         */
        private void writeObject(ObjectOutputStream os) throws IOException {
                os.writeObject(username);
                os.writeObject(ageGroup);
                os.writeObject(nickname);
                os.writeObject(avatarUrl);
                os.writeObject(sessionToken);
                os.writeObject(token);
                os.writeBoolean(confirmed);
                os.writeBoolean(valid);
                os.writeLong(timestamp);
        }

        /**
         * Assigns fields one at a time, so an exception partway through leaves the fields set
         * before it in place.
         */
        final void parseFrom(ReportData reportData) {
                new StringBuilder().append(decode(23, (char) 0, 182).intern()).append(reportData);

                try {
                        nickname = (String) reportData.get(decode(6, (char) 0, 205).intern());
                        // The stored value is itself a nested ReportData, and username keeps its
                        // string form.
                        username = ((ReportData) reportData.get(decode(9, (char) 0xd087, 211).intern())).toString();

                        // The avatar is optional; without that key the old value stays.
                        if (reportData.has(decode(19, (char) 0x38d8, 220).intern()))
                                avatarUrl = (String) reportData.get(decode(19, (char) 0x38d8, 220).intern());

                        if (reportData.has(decode(8, (char) 0x8217, 239).intern())) {
                                String birthDate = (String) reportData.get(decode(8, (char) 0x8217, 239).intern());
                                SimpleDateFormat sdf = new SimpleDateFormat(decode(10, (char) 0, 247).intern(),
                                        Locale.US);
                                Date date = sdf.parse(birthDate);
                                Date current = new Date();
                                Calendar birth = GregorianCalendar.getInstance();
                                Calendar now = GregorianCalendar.getInstance();
                                birth.setTime(date);
                                now.setTime(current);
                                // Shift back so the year only changes once the birthday has passed
                                int dayDiff = 1 - birth.get(Calendar.DAY_OF_YEAR);
                                // Moves now back by the birthday's day-of-year minus one, so the
                                // year rolls over only on or after the birthday. For example,
                                // someone born on day 100 of 2000 and checked on day 50 of 2024 is
                                // moved back 99 days into 2023, which gives an age of 23.
                                now.add(Calendar.DAY_OF_YEAR, dayDiff);
                                // The absolute value keeps a birth date later than today from
                                // giving a negative age.
                                int age = Math.abs(now.get(Calendar.YEAR) - birth.get(Calendar.YEAR));
                                int ageIndex;
                                // The brackets are 0–17, 18–24, 25–34, 35–44, 45–54, 55–64, and 65
                                // and over, which map to indexes 0 to 6; the age of 23 above gives
                                // 1.
                                if (age >= 0 && age <= 17)
                                        ageIndex = 0;
                                else if (18 <= age && age <= 24)
                                        ageIndex = 1;
                                else if (25 <= age && age <= 34)
                                        ageIndex = 2;
                                else if (35 <= age && age <= 44)
                                        ageIndex = 3;
                                else if (45 <= age && age <= 54)
                                        ageIndex = 4;
                                else if (55 <= age && age <= 64)
                                        ageIndex = 5;
                                else
                                        ageIndex = 6;

                                ageGroup = ageIndex;
                        }

                        // Takes whatever token setToken stored before this call, which may be
                        // null.
                        sessionToken = this.token;
                        valid = true;

                } catch (JSONException | ParseException exception) {
                        decode(18, (char) 0x9771, 257).intern();
                        // On failure only the flag drops; the profile fields keep whatever they
                        // held.
                        valid = false;
                }
        }

        final void markConfirmed() {
                this.confirmed = true;
        }

        final void setToken(String token) {
                this.token = token;
                this.sessionToken = token;
        }

        final boolean isEmpty() {
                // True only when no token has been set and no profile has parsed; either one alone
                // makes the session non-empty.
                return token == null && !valid;
        }

        final boolean isValid() {
                return valid;
        }

        final void copyFrom(UserSession other) {
                if (other == null)
                        return;

                // The token and confirmed flag are copied even when other's token is null, so they
                // can clear this session's own values.
                this.token = other.token;
                this.confirmed = other.confirmed;
                // From an invalid session the profile fields and this session's valid flag stay as
                // they were.
                if (other.valid) {
                        this.username = other.username;
                        this.ageGroup = other.ageGroup;
                        this.nickname = other.nickname;
                        this.avatarUrl = other.avatarUrl;
                        this.sessionToken = other.sessionToken;
                        this.timestamp = other.timestamp;
                        this.valid = true;
                }
        }

        @Override
        public final String toString() {
                StringBuilder builder = new StringBuilder();
                // Each label comes from the string table; string fields are followed by a closing
                // quote and the rest are appended bare.
                builder.append(decode(34, (char) 0, 0).intern()).append(username).append('\'');
                builder.append(decode(19, (char) 0, 34).intern()).append(ageGroup);
                builder.append(decode(10, (char) 0, 53).intern()).append(nickname).append('\'');
                builder.append(decode(22, (char) 0, 63).intern()).append(avatarUrl).append('\'');
                builder.append(decode(27, (char) 0x72bc, 85).intern()).append(sessionToken).append('\'');
                builder.append(decode(21, (char) 25398, 112).intern()).append(timestamp);
                builder.append(decode(24, (char) 56787, 133).intern()).append(valid);
                builder.append(decode(14, (char) 0, 157).intern()).append(token).append('\'');
                builder.append(decode(11, (char) 0, 171).intern()).append(confirmed);
                builder.append('}');
                return builder.toString();
        }

        @Override
        public final Map<String, Object> toMap() {
                Map<String, Object> map = new HashMap<>();
                // The token entry holds the token and the confirmed flag, and is added only when a
                // token is set.
                if (token != null) {
                        Map<String, Object> tokenData = new HashMap<>();
                        tokenData.put(decode(2, (char) 0x7816, 275).intern(), token);
                        tokenData.put(decode(2, (char) 0xe9e5, 277).intern(), confirmed);
                        map.put(decode(2, (char) 0, 279).intern(), tokenData);
                }

                // The profile entry is added only after a successful parse or a copy from a valid
                // session; a null ageGroup or avatarUrl is left out, not stored as null.
                if (valid) {
                        HashMap<String, Object> reportData = new HashMap<>();
                        reportData.put(decode(3, (char) 41257, 281).intern(), username);
                        if (ageGroup != null)
                                reportData.put(decode(3, (char) 60875, 284).intern(), ageGroup);
                        reportData.put(decode(1, (char) 0, 287).intern(), nickname);
                        if (avatarUrl != null)
                                reportData.put(decode(2, (char) 0, 288).intern(), avatarUrl);

                        // Uses the same key that holds the token in the token map.
                        reportData.put(decode(2, (char) 0x7816, 275).intern(), sessionToken);
                        reportData.put(decode(1, (char) 5730, 290).intern(), timestamp);
                        map.put(decode(1, (char) 0, 291).intern(), reportData);
                }

                // Returns null rather than an empty map when there is neither a token nor a valid
                // profile.
                if (map.size() > 0)
                        return map;
                return null;
        }
}
