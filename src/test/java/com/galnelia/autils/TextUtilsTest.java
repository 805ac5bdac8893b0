/*
 * Checks pure text helpers for Base64, MD5 and SHA digests, string-to-number and hex conversions,
 * StrUtils checks, date formatting and arithmetic in DateUtils, SQL where-clause building and
 * Gson-based JSON parsing. Tests that depend on the time zone set the default zone and restore it
 * in a finally block, so later tests see the original zone.
 */
package com.galnelia.autils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.galnelia.autils.upgrade.LastVersionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TextUtilsTest {

	@Test
	public void encodingsAndDigests() {
		// Encodes the UTF-8 bytes of the text; empty input decodes to null.
		assertEquals("5Lit5paH", Base64Utils.encode("中文"));
		assertEquals("中文", Base64Utils.decode("5Lit5paH"));
		assertNull(Base64Utils.decodeBytes(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.encrypt32("abc"));
		// The 16-character form is the middle of the 32-character digest, running from character 8
		// to character 23.
		assertEquals("3cd24fb0d6963f7d", Md5Utils.encrypt16("abc"));
		// Empty input gives the empty string rather than the digest of nothing.
		assertEquals("", Md5Utils.encrypt32(""));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", ShaUtils.sha1("abc"));
		assertTrue(ShaUtils.sha256("abc").startsWith("ba7816bf8f01cfea"));
		// 128 hex characters make 64 bytes.
		assertEquals(128, ShaUtils.sha512("abc").length());
	}

	@Test
	public void typeConversionsFallBackToTheDefault() {
		assertEquals(42, TypeUtils.str2Int("42", 0));
		// A negative number falls back to the default, so "-42" gives -1.
		assertEquals(-1, TypeUtils.str2Int("-42", -1));
		assertEquals(7L, TypeUtils.str2Long("x7", 7L));
		assertEquals(-1.5, TypeUtils.str2Double("-1.5", 0), 0);
		// A trailing dot makes the input invalid, so the default 2 is returned.
		assertEquals(2f, TypeUtils.str2Float("1.", 2f), 0);
		// Each byte becomes two lowercase hex digits, so -1 gives ff.
		assertEquals("0aff", TypeUtils.bytes2HexStr(new byte[] { 10, -1 }));
		// With an odd length the final digit is dropped, so only ab is converted.
		assertArrayEquals(new byte[] { (byte) 0xab }, TypeUtils.hexStr2Bytes("abc"));
		// Zero bytes are skipped.
		assertEquals("ab", TypeUtils.bytes2Str(new byte[] { 'a', 0, 'b' }));
	}

	@Test
	public void strUtilsRules() {
		assertTrue(StrUtils.isEmpty(null));
		assertFalse(StrUtils.isEmpty(" "));
		for (String ok : new String[] { "19900118", "199001181020", "19900118102021", "1990-01-18",
				"1990-01-18 10:20", "1990-01-18 10:20:21", "20200229" }) {
			assertTrue(ok, StrUtils.isDateTime(ok));
		}
		// Rejects 29 February in a non-leap year, month 13, single-digit fields, mixed compact and
		// spaced forms, and the T separator.
		for (String bad : new String[] { null, "", "1990011", "1990-1-18", "19901318", "20210229",
				"199001181", "19900118 1020", "1990-01-18T10:20" }) {
			assertFalse(bad, StrUtils.isDateTime(bad));
		}
		assertEquals("19900000", StrUtils.rightPad("1990", 8, '0'));
		// A string already longer than the width is returned unchanged.
		assertEquals("123456", StrUtils.rightPad("123456", 4, '0'));
		assertTrue(StrUtils.allNumber("0123"));
		assertFalse(StrUtils.allNumber("1.5"));
		assertTrue(StrUtils.isNumeric("-1.5"));
		assertFalse(StrUtils.isNumeric("1.5.2"));
		// Segments compare as numbers, so 10 beats 9. A missing segment counts as smaller unless
		// it equals 0, so "1.0" equals "1", and null ranks lowest.
		assertTrue(StrUtils.cmpVersions("1.2.10", "1.2.9") > 0);
		assertTrue(StrUtils.cmpVersions("1.2", "1.2.1") < 0);
		assertEquals(0, StrUtils.cmpVersions("1.0", "1"));
		assertTrue(StrUtils.cmpVersions("2.0", null) > 0);
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")); // 1940-06-01 00:00 skipped there
		try {
			// The date is still valid even though local midnight does not exist, and the day span
			// stays 1.
			assertTrue(StrUtils.isDateTime("19400601"));
			assertEquals(1, DateUtils.getDaySpan("19400531", "19400601"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void dateConversionsAndSpans() {
		assertEquals("1990-01-18 10:20:21", DateUtils.formatLong("19900118102021"));
		assertEquals("1990-01-18 10:20", DateUtils.formatLong("199001181020"));
		assertEquals("199001181020", DateUtils.formatShort("1990-01-18 10:20"));
		// Separators are added according to the input's length, and input that cannot be parsed
		// comes back unchanged.
		assertEquals("bad", DateUtils.formatLong("bad"));
		assertTrue(DateUtils.compare("20200101", "2019-12-31") > 0);
		// Comparing against an unparsable date gives 0.
		assertEquals(0, DateUtils.compare("x", "20200101"));
		assertEquals("20200201", DateUtils.addDays("20200131", 1));
		// The result keeps the format of the input.
		assertEquals("2019-12-31", DateUtils.addDays("2020-01-01", -1));
		// Adding a year to a leap day gives 28 February.
		assertEquals("20210228", DateUtils.addYears("20200229", 1));
		assertEquals(1, DateUtils.getDaySpan("20200101", "2020010212"));
		// The span is absolute, and 2020 is a leap year, so it is 366. An unparsable date gives
		// -1.
		assertEquals(366, DateUtils.getDaySpan("2021-01-01", "2020-01-01"));
		assertEquals(-1, DateUtils.getDaySpan("20200101", "x"));
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // behind GMT+8: its midnight is the day before here
		try {
			// Monday is 1 and Sunday is 7. February 2021 starts on a Monday and has 28 days, which
			// is four full weeks and so 20 working days.
			assertEquals(1, DateUtils.getWeek("20210201"));
			assertEquals(7, DateUtils.getWeek("2021-02-07"));
			assertEquals(20, DateUtils.getWorkDaysOfMonth(2021, 2));
		} finally {
			TimeZone.setDefault(zone);
		}
		// Month 13 gives 0 working days.
		assertEquals(0, DateUtils.getWorkDaysOfMonth(2021, 13));
		// The value 1 is read as seconds and shown eight hours ahead of UTC.
		assertEquals("19700101080001", DateUtils.unixTimeStampToShort(1));
		assertEquals("19900118000000", DateUtils.date2Str(DateUtils.str2Date("19900118")));
	}

	@Test
	public void sqlWhereBuilding() {
		StringBuilder where = new StringBuilder();
		// A single quote is escaped by doubling it.
		SqlUtils.and(where, "name='%s'", "O'Brien");
		// Reversed bounds are swapped and wrapped in parentheses.
		SqlUtils.andBetween(where, "age", 30, 18);
		// With an empty upper bound only the lower condition is added, without parentheses.
		SqlUtils.orBetween(where, "day", "20200101", "");
		// An empty value adds nothing at all.
		SqlUtils.and(where, "city='%s'", "");
		// Equal bounds collapse into a single equality, and doubles are written with six decimals.
		SqlUtils.andBetween(where, "code", "a", "a");
		SqlUtils.orBetween(where, "score", 1.5, 1.5);
		assertEquals("name='O''Brien' and (age>=18 and age<=30) or day>='20200101' and code='a' or score=1.500000",
				where.toString());
		StringBuilder empty = new StringBuilder();
		// With both bounds empty nothing is added, so the later or-clause starts the builder
		// without a leading "or".
		SqlUtils.andBetween(empty, "day", "", null);
		SqlUtils.or(empty, "id=%s", "7");
		assertEquals("id=7", empty.toString());
	}

	@Test
	public void jsonObjectsAndArrays() {
		LastVersionInfo info = new LastVersionInfo();
		info.version = "1.2";
		LastVersionInfo back = JsonUtils.parseObject(JsonUtils.toJson(info), LastVersionInfo.class);
		assertEquals("1.2", back.version);
		List<LastVersionInfo> list = JsonUtils.parseArray("[{\"version\":\"1\"},{\"versionCode\":\"2\"}]", LastVersionInfo.class);
		assertEquals(2, list.size());
		assertEquals("2", list.get(1).versionCode);
		// Empty input gives null, while malformed text throws Gson's JsonSyntaxException.
		assertNull(JsonUtils.parseObject("", LastVersionInfo.class));
		assertThrows(com.google.gson.JsonSyntaxException.class,
				() -> JsonUtils.parseObject("not json", LastVersionInfo.class));
		// An empty array gives null, not an empty list.
		assertNull(JsonUtils.parseArray("[]", LastVersionInfo.class));
	}
}
