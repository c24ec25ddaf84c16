/*
 * Exercises the byte codec by writing a run of mixed values to one stream and decoding them in the
 * same order. The run includes nulls, a colour, a position and a list. A second test decodes from
 * a stream that gives out one byte per read. The later tests cover UtilByte's colon-joined text
 * form of byte arrays and NumericUtils' rounding and parsing helpers, which return null on bad
 * input.
 */
package cl.zenmetec.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cl.zenmetec.base.middleware.numericutils.NumericUtils;
import cl.zenmetec.util.bytes.UtilByte;
import cl.zenmetec.util.unit.AngleUnit;
import cl.zenmetec.util.unit.DistanceUnit;
import cl.zenmetec.util.unit.LatLon3D;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;

public class UtilCodecTest {

	@Test
	public void everyEncodedTypeDecodesBack() throws Exception {
		LatLon3D position = new LatLon3D(-33.45, -70.66, AngleUnit.DEGREES, 520, DistanceUnit.METERS);
		Color color = new Color(10, 20, 30, 40);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each encode method returns the number of bytes it wrote. Summing those returns and
		// comparing the total with out.size() catches any encoder that reports a different count
		// from what it put on the stream.
		int length = UtilCodec.encodeInt(-7, out) + UtilCodec.encodeLong(1L << 40, out)
				+ UtilCodec.encodeFloat(1.5f, out) + UtilCodec.encodeDouble(-2.25, out)
				+ UtilCodec.encodeBoolean(true, out) + UtilCodec.encodeString("ñandú", out)
				+ UtilCodec.encodeString(null, out) + UtilCodec.encodeColor(color, out)
				+ UtilCodec.encodeLatLon3D(position, out) + UtilCodec.encodeLatLon3D(null, out)
				+ UtilCodec.encodeObject(Arrays.asList("x", 2), out);
		assertEquals(out.size(), length);

		// Values must be decoded in exactly the order they were encoded. Each decode consumes only
		// its own value's bytes, so the next call starts at the next value.
		InputStream in = new ByteArrayInputStream(out.toByteArray());
		assertEquals(-7, UtilCodec.decodeInt(in));
		assertEquals(1L << 40, UtilCodec.decodeLong(in));
		assertEquals(1.5f, UtilCodec.decodeFloat(in), 0);
		assertEquals(-2.25, UtilCodec.decodeDouble(in), 0);
		assertTrue(UtilCodec.decodeBoolean(in));
		assertEquals("ñandú", UtilCodec.decodeString(in));
		// The null string written earlier comes back as the empty string, whereas the null
		// LatLon3D below comes back as null.
		assertEquals("", UtilCodec.decodeString(in));
		assertEquals(color, UtilCodec.decodeColor(in));
		assertEquals(position, UtilCodec.decodeLatLon3D(in));
		assertNull(UtilCodec.decodeLatLon3D(in));
		assertEquals(Arrays.asList("x", 2), UtilCodec.decodeObject(in));
	}

	@Test
	public void decodingWaitsForBytesThatArriveInPieces() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		UtilCodec.encodeString("ñandú", out);
		UtilCodec.encodeLong(1L << 40, out);
		// gives at most one byte a read, as a socket may
		InputStream in = new ByteArrayInputStream(out.toByteArray()) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 1));
			}
		};
		// Each read yields at most one byte, so these pass only if decodeString and decodeLong
		// keep reading until their whole value has arrived. A single short read would leave the
		// long misaligned.
		assertEquals("ñandú", UtilCodec.decodeString(in));
		assertEquals(1L << 40, UtilCodec.decodeLong(in));
	}

	@Test
	public void bytesGoToTextAndBack() {
		byte[] bytes = { 1, -1, 0, 127, -128 };
		// Bytes are written as signed decimals joined by ':', so 0xFF appears as -1.
		assertEquals("1:-1:0:127:-128", UtilByte.convertByteToStr(bytes));
		assertArrayEquals(bytes, UtilByte.convertStrToByte("1:-1:0:127:-128"));
		// Values outside the byte range wrap as a cast to byte does: 255 becomes -1 and 256
		// becomes 0.
		assertArrayEquals(new byte[] { -1, 0 }, UtilByte.convertStrToByte("255:256"));
		// A token that is not a number, and a null array, both raise IllegalArgumentException
		// rather than returning a partial result.
		try {
			UtilByte.convertStrToByte("1:x");
			fail("not a number");
		} catch (IllegalArgumentException expected) {
		}
		try {
			UtilByte.convertByteToStr(null);
			fail("null bytes");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void roundsToTenOrMoreDecimals() {
		// Rounding stays exact at ten decimals: 0.12345678901234 becomes 0.1234567890.
		assertEquals(0.1234567890, NumericUtils.roundDoubleToNDecimals(0.12345678901234, 10), 0);
	}

	@Test
	public void numericUtilsRoundAndConvertSafely() {
		assertEquals(3.14, NumericUtils.roundDoubleToNDecimals(3.14159, 2), 0);
		assertEquals(Double.valueOf(2.5), NumericUtils.secureConvertStringToDouble("2.5"));
		// The secure converters return null instead of throwing, for unparsable text and for null
		// alike.
		assertNull(NumericUtils.secureConvertStringToDouble("two"));
		assertNull(NumericUtils.secureConvertStringToDouble(null));
		assertEquals(Integer.valueOf(-4), NumericUtils.secureConvertStringToInteger("-4"));
		// "4.0" is not an Integer, and "1e3" is not counted as an integer even though it parses as
		// a double.
		assertNull(NumericUtils.secureConvertStringToInteger("4.0"));
		assertTrue(NumericUtils.isInteger("12"));
		assertTrue(!NumericUtils.isInteger("1e3"));
	}
}
