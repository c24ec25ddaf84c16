/*
 * Exercises UtilFile on real files in a temporary folder. The covered operations are: tree copy
 * with a per-file listener, file counting and deep listing, deletion, rename and move, zip
 * extraction, temporary file creation, stream flushing and directory cleaning. The helpers write
 * and read text with the platform charset, so content checks compare like with like.
 */
package cl.zenmetec.util.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cl.zenmetec.util.progressbarmanager.UtilProcessListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static File write(File file, String text) throws IOException {
		// Parent directories are created first, so nested paths such as "sub/deeper/c.txt" can be
		// written in one call.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void copyTreeTicksOncePerFileThenListsCountsAndDeletes() throws Exception {
		File src = folder.newFolder("src");
		write(new File(src, "a.txt"), "a");
		write(new File(src, "sub/b.txt"), "b");
		write(new File(src, "sub/deeper/c.txt"), "c");
		final int[] ticks = { 0 };
		File dst = new File(folder.getRoot(), "dst");
		// The listener ticks once per copied file, not per directory: three files spread over
		// three directories give 3 ticks.
		UtilFile.copyDirectory(src, dst, new UtilProcessListener() {
			public void tick() {
				ticks[0]++;
			}

			public void setStatus(States status) {
			}

			public void setTotal(int total) {
			}
		});
		assertEquals(3, ticks[0]);
		assertEquals("c", read(new File(dst, "sub/deeper/c.txt")));
		// getFileCount counts files only, and a plain file counts as 1. deepList of a plain file
		// is empty.
		assertEquals(3, UtilFile.getFileCount(dst));
		assertEquals(1, UtilFile.getFileCount(new File(dst, "a.txt")));
		assertEquals(3, UtilFile.deepList(dst).size());
		// deepListFrom keys each file by its path starting from the listed directory's own name,
		// joined with File.separator; for example "dst" + sep + "sub" + sep + "b.txt".
		Map<String, File> named = UtilFile.deepListFrom(dst);
		String sep = File.separator;
		assertEquals(new TreeSet<String>(java.util.Arrays.asList("dst" + sep + "a.txt", "dst" + sep + "sub" + sep + "b.txt",
				"dst" + sep + "sub" + sep + "deeper" + sep + "c.txt")), new TreeSet<String>(named.keySet()));
		assertEquals(new File(dst, "sub/b.txt"), named.get("dst" + sep + "sub" + sep + "b.txt"));
		assertTrue(UtilFile.deepList(new File(dst, "a.txt")).isEmpty());

		UtilFile.delete(dst);
		assertFalse(dst.exists());
		// Deleting an already missing tree does not throw, but copying from it raises IOException.
		UtilFile.delete(dst);
		try {
			UtilFile.copyDirectory(dst, src);
			fail("copied a missing tree");
		} catch (IOException expected) {
		}
	}

	@Test
	public void renameMovesAndRefusesAnExistingTarget() throws Exception {
		File a = write(new File(folder.getRoot(), "a.txt"), "first");
		File c = write(new File(folder.getRoot(), "c.txt"), "second");
		// With false, a rename onto a name that already exists raises IOException, as the next
		// call shows.
		UtilFile.rename(a, "b.txt", false);
		File b = new File(folder.getRoot(), "b.txt");
		assertFalse(a.exists());
		assertEquals("first", read(b));
		try {
			UtilFile.rename(c, "b.txt", false);
			fail("renamed onto an existing file");
		} catch (IOException expected) {
		}
		// The directory "moved" did not exist beforehand, so this form creates it while moving the
		// file.
		UtilFile.rename(c, new File(folder.getRoot(), "moved"), "b.txt", true);
		assertEquals("second", read(new File(folder.getRoot(), "moved/b.txt")));
		assertFalse(c.exists());
	}

	/**
	 * Names ending in "/" become directory entries with no data. Each file entry holds its own
	 * name as content, so an extracted file's text shows which entry it came from.
	 */
	static File zip(File file, String... entries) throws IOException {
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file))) {
			for (String entry : entries) {
				zos.putNextEntry(new ZipEntry(entry));
				if (!entry.endsWith("/")) zos.write(entry.getBytes());
				zos.closeEntry();
			}
		}
		return file;
	}

	@Test
	public void unzipExtractsAndRefusesEntriesLeavingTheTarget() throws Exception {
		File out = folder.newFolder("out");
		UtilFile.unzip(zip(folder.newFile("good.zip"), "dir/", "dir/x.txt", "y.txt"), out);
		assertEquals("dir/x.txt", read(new File(out, "dir/x.txt")));
		assertEquals("y.txt", read(new File(out, "y.txt")));
		try {
			// The entry "../evil.txt" would resolve outside out. unzip must raise IOException and
			// leave nothing in the parent folder.
			UtilFile.unzip(zip(folder.newFile("bad.zip"), "../evil.txt"), out);
			fail("unzipped outside the target");
		} catch (IOException expected) {
		}
		assertFalse(new File(folder.getRoot(), "evil.txt").exists());
	}

	@Test
	public void tempFilesFlushAndClean() throws Exception {
		// The nanoTime suffix keeps the name unique in the shared system temp directory, and the
		// finally block removes it.
		String name = "utilfiletest-" + System.nanoTime();
		File temp = UtilFile.createTempFile(name + "/deep/t.txt");
		File tempFolder = UtilFile.createTempFolder(name);
		try {
			assertTrue(temp.isFile());
			assertEquals(new File(System.getProperty("java.io.tmpdir"), name), tempFolder);
			// flushToFile creates the missing parent folder "new" before writing.
			UtilFile.flushToFile(new ByteArrayInputStream("flushed".getBytes()), new File(tempFolder, "new/f.txt"));
			assertEquals("flushed", read(new File(tempFolder, "new/f.txt")));
			File unnamed = UtilFile.createTempFile();
			assertTrue(unnamed.isFile());
			UtilFile.delete(unnamed);

			// cleanDirectory empties the folder but keeps it, and on a plain file it raises
			// IllegalArgumentException.
			UtilFile.cleanDirectory(tempFolder);
			assertTrue(tempFolder.isDirectory());
			assertEquals(0, tempFolder.list().length);
			try {
				UtilFile.cleanDirectory(write(new File(tempFolder, "plain"), "x"));
				fail("cleaned a plain file");
			} catch (IllegalArgumentException expected) {
			}
		} finally {
			UtilFile.delete(tempFolder);
		}
	}
}
