/*
 * Plain JUnit tests, without Robolectric, for shared utility classes. They cover charset detection
 * and UTF-16 conversion in the lyric package, and sorting, copying and comparing in Arrays. They
 * also check Array's search and removal, Profile's text form and equality, Decryptor's XOR,
 * class-path resource reading, and TimeFormat's day counts.
 */
package com.huawei.ability;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.encrypt.Decryptor;
import com.huawei.ability.lyric.Encoding;
import com.huawei.ability.lyric.MusicInfoEncode;
import com.huawei.ability.lyric.UnicodeString;
import com.huawei.ability.storage.Array;
import com.huawei.ability.storage.Profile;
import com.huawei.ability.utils.Arrays;
import com.huawei.ability.utils.ResourceStreamUtil;
import com.huawei.ability.utils.TimeFormat;

import java.nio.charset.Charset;
import java.util.Calendar;

import org.junit.Test;

public class LibraryTest {

	@Test
	public void detectsCharsetsAndConvertsUtf16() throws Exception {
		MusicInfoEncode enc = MusicInfoEncode.getInstance();
		String text = "将军";
		// Chinese text in GB2312 is reported as gb2312, and the same text in UTF-8 as utf-8.
		assertEquals("gb2312", enc.getMusicInfoEncode(text.getBytes("GB2312")));
		// Plain ASCII bytes fit both charsets, and gb2312 is the answer given.
		assertEquals("gb2312", enc.getMusicInfoEncode("abc".getBytes("US-ASCII")));
		assertEquals("utf-8", enc.getMusicInfoEncode(text.getBytes("UTF-8")));
		// Bytes that fit neither charset give an empty string rather than null.
		assertEquals("", enc.getMusicInfoEncode(new byte[] {(byte) 0xff, (byte) 0xfe, 0x41}));
		assertTrue(enc.isUtf_16BEEncode("ab".getBytes("UTF-16BE")));
		assertTrue(enc.isUtf_16LEEncode("ab".getBytes("UTF-16LE")));
		// A surrogate pair, a character outside the Basic Multilingual Plane, passes in both byte
		// orders.
		assertTrue(enc.isUtf_16BEEncode("\uD83D\uDE00".getBytes("UTF-16BE")));
		assertTrue(enc.isUtf_16LEEncode("\uD83D\uDE00".getBytes("UTF-16LE")));
		// A lead surrogate followed by an ordinary character instead of a trail surrogate fails in
		// either byte order.
		assertFalse(enc.isUtf_16BEEncode(bytes(0xD8, 0x00, 0x00, 0x41)));
		assertFalse(enc.isUtf_16LEEncode(bytes(0x00, 0xD8, 0x41, 0x00)));
		// The arrays below hold a byte-order mark, at the start or further in, and pass the
		// checks.
		assertTrue(enc.isUTF_16Encode(bytes(0xFF, 0xFE, 0xD8, 0x00, 0x41, 0x00)));
		assertTrue(enc.isUtf_16BEEncode(bytes(0x00, 0x41, 0xFE, 0xFF, 0x00, 0xD8, 0x00, 0x41)));
		assertTrue(enc.isUTF_16Encode(bytes(0x00, 0x41, 0xFE, 0xFF, 0x00, 0xD8, 0x00, 0x41)));
		assertTrue(enc.isUtf_16LEEncode(bytes(0x41, 0x00, 0xFE, 0xFF, 0xD8, 0x00)));
		// UTF-8 detection rejects three kinds of bad input: a three-byte sequence cut off, a lead
		// byte followed by another lead byte, and a continuation byte with no lead.
		assertFalse(enc.isUtf_8Encode(bytes(0x41, 0xEF, 0xBB)));
		assertFalse(enc.isUtf_8Encode(bytes(0xC3, 0xC0)));
		assertFalse(enc.isUtf_8Encode(bytes(0x41, 0x80)));
		assertTrue(enc.isGBKEncode(text.getBytes("GBK")));

		// stringToByteArray gives little-endian UTF-16 with no byte-order mark, since getBytes
		// with UTF-16LE writes none.
		byte[] le = UnicodeString.stringToByteArray(text);
		assertArrayEquals(text.getBytes("UTF-16LE"), le);
		assertEquals(text, UnicodeString.byteArrayToString(le, "UTF-16LE"));
		assertEquals(text, UnicodeString.byteArrayToString(text.getBytes("UTF-16BE"), "UTF-16BE"));

		new Encoding() {
		};
		// Encoding's gbk constant maps to a charset name this JVM supports, and unicodeBE maps to
		// UTF-16BE.
		assertTrue(Charset.isSupported(Encoding.toEncoding(Encoding.gbk)));
		assertEquals("UTF-16BE", Encoding.toEncoding(Encoding.unicodeBE));
	}

	/**
	 * Builds a byte array from ints, so values from 0x80 up can be written without casts; they
	 * wrap to negative bytes.
	 */
	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			b[i] = (byte) values[i];
		}
		return b;
	}

	@Test
	public void arraysSortByTextCopyAndCompare() {
		// All three sorts put the strings in alphabetical order and keep duplicates.
		Object[] fruit = {"pear", "apple", "fig", "apple"};
		Object[] sorted = {"apple", "apple", "fig", "pear"};
		Arrays.sort(fruit);
		assertArrayEquals(sorted, fruit);
		fruit = new Object[] {"pear", "apple", "fig", "apple"};
		Arrays.quicksort(fruit);
		assertArrayEquals(sorted, fruit);
		fruit = new Object[] {"pear", "apple", "fig", "apple"};
		Arrays.shellSort(fruit);
		assertArrayEquals(sorted, fruit);

		int[] numbers = {9, 3, 7, 1, 0};
		// Only the first four elements are sorted; the 0 at index 4 stays where it is.
		Arrays.iQuick(numbers, 4);
		assertArrayEquals(new int[] {1, 3, 7, 9, 0}, numbers);

		byte[] run = {1, 2, 3, 4, 5, 0, 0};
		// The copy overlaps and moves two places forward, yet the result matches copying from a
		// snapshot of the source: 1,2,3,4,5 lands intact at index 2.
		Arrays.arraycopy(run, 0, run, 2, 5);
		assertArrayEquals(new byte[] {1, 2, 1, 2, 3, 4, 5}, run);
		assertTrue(Arrays.equals(new int[] {1, 2}, new int[] {1, 2}));
		// A null element against a non-null one counts as unequal without throwing, and arrays of
		// different lengths are unequal.
		assertFalse(Arrays.equals(new Object[] {"a", null}, new Object[] {"a", "b"}));
		assertFalse(Arrays.equals(new byte[] {1}, new byte[] {1, 2}));
	}

	@Test
	public void arrayFindsAndRemovesTheFirstEqualElement() {
		// All thirteen adds fit although the constructor argument is 0.
		Array array = new Array(0);
		for (int i = 0; i < 12; i++) {
			array.addElement("e" + i);
		}
		array.addElement("e1");
		assertEquals(13, array.size());
		// indexOf returns the first match.
		assertEquals(1, array.indexOf("e1"));
		// removeElement drops only the first e1 and shifts the rest left, so e2 moves to index 1
		// and the other e1 ends at index 11 of the twelve left.
		assertTrue(array.removeElement("e1"));
		assertEquals("e2", array.elementAt(1));
		assertEquals(11, array.indexOf("e1"));
		assertFalse(array.removeElement("x"));
		// insert at 0 shifts everything right, and the last element is still the added e1.
		array.insert("first", 0);
		assertEquals("first", array.elementAt(0));
		assertEquals("e1", array.lastElement());
		// A missing key gives the bitwise complement of its insertion point: b would go at index
		// 1, which gives ~1, that is -2.
		assertEquals(~1, Array.binarySearch(new Object[] {"a", "c"}, "b"));

		Profile profile = new Profile("w", 1, 2, 3, 4);
		// toString puts the first number before the name, joins the fields with :: and ends with
		// ::;;.
		assertEquals("1::w::2::3::4::;;", profile.toString());
		assertTrue(profile.equals(new Profile("w", 1, 2, 3, 4)));
		// A difference in the last number alone makes two profiles unequal.
		assertFalse(profile.equals(new Profile("w", 1, 2, 3, 5)));
	}

	@Test
	public void decryptorFlipsEveryEighthByte() {
		byte[] buf = new byte[17];
		// On 17 zero bytes only positions 0, 8 and 16 change, to 0x23, so the XOR applies at every
		// eighth byte.
		new Decryptor().encrypt(buf, buf.length);
		for (int i = 0; i < buf.length; i++) {
			assertEquals(i % 8 == 0 ? 0x23 : 0, buf[i]);
		}
		// A fresh Decryptor keeps its position across single-byte calls: the first byte is XORed
		// with 0x23, and the second, at position 1, passes unchanged.
		Decryptor d = new Decryptor();
		assertEquals(0x23 ^ 0x41, d.encrypt(0x41));
		assertEquals(0x41, d.encrypt(0x41));
	}

	@Test
	public void readsClassPathResourcesAndDates() throws Exception {
		// Resource paths start with / and are read from the class path; the test's
		// robolectric.properties holds one line.
		assertEquals("sdk=35", new String(ResourceStreamUtil.getResourceAsByteArray("/robolectric.properties"), "UTF-8").trim());
		// A missing resource gives an empty array, not null.
		assertEquals(0, ResourceStreamUtil.getResourceAsByteArray("/missing.bin").length);

		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -3);
		String date = String.format("%04d%02d%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
		// calculate counts the days from a yyyyMMdd date to today: a date three days back gives 3,
		// and null gives 0.
		assertEquals(3, TimeFormat.calculate(date));
		assertEquals(0, TimeFormat.calculate(null));
		// The two formats of the current time are 14 and 17 characters long.
		assertEquals(14, TimeFormat.getNowTime(TimeFormat.TIME_REGULAR).length());
		assertEquals(17, TimeFormat.getNowTime(TimeFormat.TIME_ACCURATE).length());

		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		Calendar from = Calendar.getInstance();
		from.add(Calendar.DAY_OF_MONTH, -10);
		Calendar to = Calendar.getInstance();
		to.add(Calendar.DAY_OF_MONTH, 10);
		// Sets a zone with one hour of daylight saving from ten days ago to ten days ahead, so a
		// date twenty days back lies outside it and today lies inside.
		java.util.TimeZone.setDefault(new java.util.SimpleTimeZone(0, "dst", from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH), 0, 7200000,
				to.get(Calendar.MONTH), to.get(Calendar.DAY_OF_MONTH), 0, 7200000, 3600000));
		try {
			day = Calendar.getInstance();
			day.add(Calendar.DAY_OF_MONTH, -20);
			date = String.format("%04d%02d%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
			// The span is an hour short of twenty whole days, yet calculate returns 20, so it
			// counts calendar days rather than flooring the elapsed milliseconds.
			assertEquals(20, TimeFormat.calculate(date));
		} finally {
			// The default zone is global to the JVM, so it is restored even if the assertion
			// fails.
			java.util.TimeZone.setDefault(zone);
		}
	}
}
