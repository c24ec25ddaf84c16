/*
 * Writes and reads primitive values, colours, strings, 3D positions and serialized objects as raw
 * bytes. Numbers use ByteBuffer's default big-endian order at fixed widths, and every encoder
 * returns the count of bytes it wrote. Each decoder expects the exact layout its encoder produced
 * and reads with DataInputStream.readFully, so a stream that ends early raises EOFException.
 * Nothing marks a value's type, so callers must read values back in the order they were written.
 */
package cl.zenmetec.util;

import cl.zenmetec.util.unit.AngleUnit;
import cl.zenmetec.util.unit.DistanceUnit;
import cl.zenmetec.util.unit.LatLon3D;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.logging.Logger;

/** Raw data encoders/decoders. Decoders read until all the bytes of a value have arrived. */
public class UtilCodec {
	static final Logger log = Logger.getLogger(UtilCodec.class.getName());
	static final int COLOR_COMPS = 4;

	static void dump(String text, byte[] buffer) {
		log.finer(String.format("%s [%2d]: %s", text, buffer.length, UtilHex.display(buffer)));
	}

	public static int encodeColor(Color value, OutputStream ostream) throws IOException {
		// getComponents(null) returns the colour's components plus alpha, four floats for an RGB
		// colour, giving 16 bytes.
		float[] comps = value.getComponents(null);
		byte[] buffer = new byte[comps.length*Float.SIZE/8];
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		for (float f : comps)
			bb.putFloat(f);
		dump("-> (ENC)COLOR", buffer);
		ostream.write(buffer);
		return buffer.length;
	}
	public static Color decodeColor(InputStream istream) throws IOException {
		// Reads exactly COLOR_COMPS floats, so it matches only colours whose component array had
		// four entries; the Color constructor rejects values outside 0 to 1.
		byte[] buffer = new byte[COLOR_COMPS*Float.SIZE/8];
		// DataInputStream adds no buffering of its own, so only this value's bytes are taken from
		// istream and the next value stays readable.
		new DataInputStream(istream).readFully(buffer);
		dump("<- (DEC)COLOR", buffer);
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		float[] comps = new float[COLOR_COMPS];
		for (int n=0 ; n < comps.length ; n++)
			comps[n] = bb.getFloat();
		return new Color(comps[0], comps[1], comps[2], comps[3]);
	}

	public static int encodeInt(int value, OutputStream ostream) throws IOException {
		byte[] buffer = new byte[Integer.SIZE/8];
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		bb.putInt(value);
		dump("-> (ENC)INT", buffer);
		ostream.write(buffer);
		return buffer.length;
	}
	public static int decodeInt(InputStream istream) throws IOException {
		byte[] buffer = new byte[Integer.SIZE/8];
		new DataInputStream(istream).readFully(buffer);
		dump("<- (DEC)INT", buffer);
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		return bb.getInt();
	}

	public static int encodeBoolean(boolean value, OutputStream ostream) throws IOException {
		// Booleans take a full four-byte int, 0 or 1; decodeBoolean treats any non-zero int as
		// true.
		int toenc = 0;
		if (value)
			toenc = 1;
		return encodeInt(toenc, ostream);
	}
	public static boolean decodeBoolean(InputStream istream) throws IOException {
		int todec = decodeInt(istream);
		if (todec == 0)
			return false;
		else
			return true;
	}

	public static int encodeLong(long value, OutputStream ostream) throws IOException {
		byte[] buffer = new byte[Long.SIZE/8];
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		bb.putLong(value);
		dump("-> (ENC)LONG", buffer);
		ostream.write(buffer);
		return buffer.length;
	}
	public static long decodeLong(InputStream istream) throws IOException {
		byte[] buffer = new byte[Long.SIZE/8];
		new DataInputStream(istream).readFully(buffer);
		dump("<- (DEC)LONG", buffer);
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		return bb.getLong();
	}

	public static int encodeFloat(float value, OutputStream ostream) throws IOException {
		byte[] buffer = new byte[Float.SIZE/8];
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		bb.putFloat(value);
		dump("-> (ENC)DOUBLE", buffer);
		ostream.write(buffer);
		return buffer.length;
	}
	public static float decodeFloat(InputStream istream) throws IOException {
		byte[] buffer = new byte[Float.SIZE/8];
		new DataInputStream(istream).readFully(buffer);
		dump("<- (DEC)DOUBLE", buffer);
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		return bb.getFloat();
	}

	public static int encodeDouble(double value, OutputStream ostream) throws IOException {
		byte[] buffer = new byte[Double.SIZE/8];
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		bb.putDouble(value);
		dump("-> (ENC)DOUBLE", buffer);
		ostream.write(buffer);
		return buffer.length;
	}
	public static double decodeDouble(InputStream istream) throws IOException {
		byte[] buffer = new byte[Double.SIZE/8];
		new DataInputStream(istream).readFully(buffer);
		dump("<- (DEC)DOUBLE", buffer);
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		return bb.getDouble();
	}

	public static int encodeString(String value, OutputStream ostream) throws IOException {
		// Null is written as length 0, the same as an empty string, so decodeString returns an
		// empty string for both.
		if (value == null) {
			return encodeInt(0, ostream);
		}
		// getBytes() uses the platform default charset, and the prefix counts bytes, not
		// characters: "abc" writes a 4-byte length of 3 then 3 bytes, returning 7. Both ends must
		// share that charset.
		byte[] buffer_s = value.getBytes();
		int ilen = encodeInt(buffer_s.length, ostream);
		dump("-> (ENC)STRING", buffer_s);
		ostream.write(buffer_s);
		return ilen + buffer_s.length;
	}
	public static String decodeString(InputStream istream) throws IOException {
		int length = decodeInt(istream);
		if (length == 0)
			return new String();
		byte[] buffer_s = new byte[length];
		new DataInputStream(istream).readFully(buffer_s);
		dump("<- (DEC)STRING", buffer_s);
		return new String(buffer_s);
	}

	public static int encodeLatLon3D(LatLon3D value, OutputStream ostream) throws IOException {
		int ilen = 0;
		if (value != null) {
			// Any non-zero int marks a present position; decodeLatLon3D reads it only as a
			// presence test, not as a length.
			int flags = 0xC0;
			ilen += encodeInt(flags, ostream);
			ilen += encodeDouble(value.getLatitude(AngleUnit.RADIANS), ostream);
			ilen += encodeDouble(value.getLongitude(AngleUnit.RADIANS), ostream);
			// A present position takes 4 + 3*8 = 28 bytes: latitude and longitude in radians,
			// altitude in metres. A null takes 4.
			ilen += encodeDouble(value.getAltitude(DistanceUnit.METERS), ostream);
		} else
			ilen += encodeInt(0, ostream);
		return ilen;
	}
	public static LatLon3D decodeLatLon3D(InputStream istream) throws IOException {
		int length = decodeInt(istream);
		if (length == 0)
			return null;
		double latitude_rad = decodeDouble(istream);
		double longitude_rad = decodeDouble(istream);
		double altitude_m = decodeDouble(istream);
		return new LatLon3D(latitude_rad, longitude_rad, AngleUnit.RADIANS, altitude_m, DistanceUnit.METERS);
	}

	public static int encodeObject(Object object, OutputStream ostream) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		// The object is serialized into memory first so the byte count can be returned; no length
		// prefix is written before it.
		oos.writeObject(object);
		byte[] buffer = baos.toByteArray();
		dump("-> (ENC)OBJ", buffer);
		ostream.write(buffer);
		return buffer.length;
	}
	public static Object decodeObject(InputStream istream) throws IOException {
		// Logs only a marker with an empty buffer, since the byte count is not known before
		// reading.
		dump("<- (DEC)OBJ", new byte[0]);
		ObjectInputStream ois = new ObjectInputStream(istream);
		Object result = null;
		try {
			result = ois.readObject();
		} catch (ClassNotFoundException e) {
			// Callers see a missing class only as an IOException.
			throw new IOException (e.getCause());
		}
		return result;
	}

	private UtilCodec() {
	}
}
