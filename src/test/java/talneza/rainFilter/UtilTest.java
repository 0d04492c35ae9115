/*
 * Checks Util's conversions between hex, BCD, bits and text, and its reading of properties from a
 * config folder. It also checks naming files, pausing, and range-checked hex and BCD reads that
 * return 0 for bad input. user.dir points at a temporary folder for each test and is restored
 * afterwards.
 */
package talneza.rainFilter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * user.dir as it was before the test, put back after it.
	 */
	private String userDir;

	@Before
	public void workInTheTemporaryFolder() {
		userDir = System.getProperty("user.dir");
		// Properties are read from config/ under user.dir, so the test's files stay in the
		// temporary folder.
		System.setProperty("user.dir", folder.getRoot().getPath());
	}

	@After
	public void restoreTheWorkingDirectory() {
		System.setProperty("user.dir", userDir);
	}

	@Test
	public void convertsReadsPropertiesNamesFilesAndPauses() throws Exception {
		// "C8" round-trips through a byte, and read unsigned it is 200.
		assertEquals("C8", Util.byteStringify(Util.unsignedByte("C8")));
		assertEquals(200, Util.getUnsignedByteValue(Util.unsignedByte("C8")));
		// Decimal 25 is BCD 0x25 and back.
		assertEquals(0x25, Util.byteToBcd((byte) 25));
		assertEquals(25, Util.bcdToByte((byte) 0x25));
		boolean[] flags = {true, false, false, true, true, false, false, true};
		// createByte packs eight flags into a byte, and decodeByte unpacks them in the same order.
		assertArrayEquals(flags, Util.decodeByte(Util.createByte(flags)));
		// Each character is written as two hex digits of its code.
		assertEquals("4131", Util.getStringCodedBinaryFromString("A1"));
		assertEquals("A1", Util.getStringFromStringCodedBinary("4131"));
		assertEquals("07", Util.numStringDecade(7));

		Files.createDirectory(folder.getRoot().toPath().resolve("config"));
		Files.writeString(folder.getRoot().toPath().resolve("config/radar.properties"), "site=A1\n");
		assertEquals("A1", Util.getProperties("radar.properties").getProperty("site"));

		Path isf = folder.newFile("A1.isf").toPath();
		assertEquals("isf", Util.getExtension(isf.toString()));
		assertEquals(folder.getRoot().getPath(), Util.getWorkingFolderFromFilePath(isf.toString()));
		// A1.isf exists, so the first free name is A1(0).isf in the same folder.
		String free = Util.renameFileNameIfExist(isf.toString());
		assertEquals(folder.getRoot().getPath() + File.separator + "A1(0).isf", free);

		long start = System.nanoTime();
		Util.pause(50);
		// At least 50 ms, measured as 50,000,000 ns.
		assertTrue(System.nanoTime() - start >= 50_000_000L);
	}

	@Test
	public void hexAndBcdReadsGiveZeroOutsideTheirRange() {
		// "FF" is read as a signed byte, giving -1.
		assertEquals(-1, Util.readHexByte("FF"));
		// The bounds are inclusive: 60 is accepted, and 3D (61) is out of range and gives 0.
		assertEquals(60, Util.readHexByte("3C", 30, 60));
		assertEquals(0, Util.readHexByte("3D", 30, 60));
		// Text that is not hex gives 0.
		assertEquals(0, Util.readHexByte("G1"));
		assertEquals(200, Util.readHexByteUnsigned("C8"));
		// 200 is above 100, so 0 is returned.
		assertEquals(0, Util.readHexByteUnsigned("C8", 0, 100));
		assertEquals(59, Util.readBCDByte("59", 0, 59));
		assertEquals(0, Util.readBCDByte("60", 0, 59));
		// "1A" is not BCD and gives 0.
		assertEquals(0, Util.readBCDByte("1A", 0, 59));
		assertEquals(2025, Util.readBCDShort("2025", 1970, 3000));
		// 1969 is below the lower bound of 1970.
		assertEquals(0, Util.readBCDShort("1969", 1970, 3000));
	}

	@Test
	public void helpersOnAMissingFileAndANameWithoutExtension() {
		// A name with no dot is returned whole.
		assertEquals("noextension", Util.getExtension("noextension"));
		// A missing properties file gives null.
		assertNull(Util.getProperties("missing.properties"));
	}
}
