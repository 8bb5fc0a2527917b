/*
 * Robolectric tests of how GameService reads packaged assets and manages files. Loaded bytes reach
 * the engine through loadResourceCallback as an opaque value, the bytes and a length. The tests
 * also cover existence checks, descriptors, folder listings, directory creation and deletion, and
 * saving to Downloads.
 */
package com.dalbelio.doodleeverything;

import android.os.Environment;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GameFilesTest extends GameTestBase {
	/**
	 * Expected bytes of the packaged correctedInApps asset.
	 */
	private static final byte[] CORRECTED_IN_APPS = "{}\n".getBytes(StandardCharsets.UTF_8);

	@Test
	public void loadResourceHandsTheAssetBytesToTheEngineReadingJsonAsAmr() {
		// A ".json" request is served from the asset stored as ".json.amr". The callback echoes
		// the opaque 7 with the bytes and their length.
		service.loadResource("/correctedInApps.json", 7L);
		Object[] call = engine("loadResourceCallback");
		assertEquals(7L, call[0]);
		assertArrayEquals(CORRECTED_IN_APPS, (byte[]) call[1]);
		assertEquals(CORRECTED_IN_APPS.length, call[2]);
	}

	@Test
	public void aMissingResourceIsAnEmptyArray() {
		service.loadResource("/data/missing.png", 8L);
		// A missing asset still answers the engine, with the same opaque value, an empty array and
		// length 0.
		assertArrayEquals(new Object[]{8L, new byte[0], 0}, engine("loadResourceCallback"));
		service.loadResource("noFolder.png", 9L);
		assertEquals(0, engine("loadResourceCallback")[2]);
	}

	@Test
	public void assetsAndFoldersAreListedAndChecked() throws Exception {
		// Existence checks accept a leading slash.
		assertTrue(service.isFileExists("/correctedInApps.json.amr"));
		assertFalse(service.isFileExists("missing.json.amr"));
		assertNotNull(service.getAssetFileDescriptor("correctedInApps.json.amr"));
		assertNull(service.getAssetFileDescriptor("missing.json.amr"));

		// listDir is private, so it is called through reflection. It returns a bracketed list of
		// quoted names, and "[]" when the folder has no entries.
		Method listDir = GameService.class.getDeclaredMethod("listDir", String.class);
		listDir.setAccessible(true);
		assertTrue(((String) listDir.invoke(service, "")).contains("\"correctedInApps.json.amr\""));
		assertEquals("[]", listDir.invoke(service, activity.getApplicationInfo().dataDir.substring(1) + "/files"));

		String dir = service.docPath() + "/saves/slot1";
		assertTrue(service.createDirectory(dir));
		Files.write(new File(service.docPath(), "saves/a.txt").toPath(), new byte[]{1});
		// Each entry is "name,f" for a file or "name,d" for a folder, ending in a newline. Order
		// is not fixed, so lines are sorted before comparing.
		assertEquals("a.txt,f\nslot1,d\n", sorted(service.getDirList(service.docPath() + "/saves")));
		assertEquals("", service.getDirList(service.docPath() + "/none"));
		// deleteFile also removes a directory.
		assertTrue(service.deleteFile(dir));
		assertFalse(new File(dir).exists());
		assertTrue(service.getApkFileName().length() > 0);
	}

	@Test
	public void aFileIsSavedToDownloads() throws Exception {
		// Downloads does not exist by default on the test device, so it is created before saving.
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
		assertTrue(service.saveFileToExternalStorage("export.txt", "progress"));
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "export.txt");
		assertEquals("progress", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
	}

	/**
	 * Adds back the trailing newline that split removes; empty input gives "\n".
	 */
	private static String sorted(String lines) {
		String[] parts = lines.split("\n");
		java.util.Arrays.sort(parts);
		return String.join("\n", parts) + "\n";
	}
}
