// Stand-in for the museum's resource server: serves database.zip, CHINESE.zip and ENGLISH.zip
// under /SmartGuideS/TLBWG_Res/ on 127.0.0.1, built at start from the sample content in
// stubs/resource-server/content/.
package resourceserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ResourceServer {
	private static final String PREFIX = "/SmartGuideS/TLBWG_Res/";
	private static final String[] PACKS = { "database.zip", "CHINESE.zip", "ENGLISH.zip" };

	private final HttpServer server;
	private final Path dir;

	private ResourceServer(HttpServer server, Path dir) {
		this.server = server;
		this.dir = dir;
	}

	/**
	 * Builds the packs in a temp folder and serves them on 127.0.0.1:port (0 = any free port).
	 */
	public static ResourceServer start(int port) throws IOException, InterruptedException {
		Path content = Paths.get(System.getProperty("resourceserver.content",
				"stubs/resource-server/content")).toAbsolutePath();
		Path dir = Files.createTempDirectory("resourceserver");
		buildPacks(content, dir);
		HttpServer http = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ResourceServer rs = new ResourceServer(http, dir);
		http.createContext(PREFIX, rs::handle);
		http.start();
		return rs;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/SmartGuideS/";
	}

	/** Stops serving and deletes the temp folder. */
	public void stop() {
		server.stop(0);
		try (Stream<Path> files = Files.walk(dir)) {
			for (Path p : files.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
				Files.delete(p);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws Exception {
		ResourceServer rs = start(Integer.parseInt(args[0]));
		Runtime.getRuntime().addShutdownHook(new Thread(rs::stop));
		System.out.println(rs.baseUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(PREFIX.length());
		File f = dir.resolve(name).toFile();
		if (!List.of(PACKS).contains(name) || !f.isFile()) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "application/zip");
		ex.sendResponseHeaders(200, f.length());
		try (OutputStream out = ex.getResponseBody()) {
			Files.copy(f.toPath(), out);
		}
	}

	private static void buildPacks(Path content, Path dir) throws IOException, InterruptedException {
		File db = dir.resolve("HDTongLu.sqlite").toFile();
		Process p = new ProcessBuilder("sqlite3", "-bail", db.getPath())
				.redirectInput(content.resolve("HDTongLu.sql").toFile())
				.redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0) {
			throw new IOException("sqlite3 failed: " + output);
		}

		try (ZipOutputStream zip = open(dir, "database.zip")) {
			add(zip, "HDTongLu.sqlite", Files.readAllBytes(db.toPath()));
			addTexts(zip, content.resolve("database"));
			add(zip, "default.png", image(120, 160, Color.GRAY, "png"));
			Color[] colors = { Color.RED, Color.GREEN, Color.BLUE, Color.ORANGE, Color.CYAN, Color.MAGENTA };
			for (int i = 1; i <= 3; i++) {
				add(zip, "chinese_" + i + ".png", image(120, 160, colors[i - 1], "png"));
				add(zip, "english_" + i + ".png", image(120, 160, colors[i + 2], "png"));
			}
		}
		Files.delete(db.toPath());

		for (String lang : new String[] { "CHINESE", "ENGLISH" }) {
			try (ZipOutputStream zip = open(dir, lang + ".zip")) {
				List<String> pages = addTexts(zip, content.resolve(lang));
				// Each exhibit page NNNN/NNNN.html gets its audio and icon.
				for (String page : pages) {
					String num = page.substring(0, page.indexOf('/'));
					if (page.equals(num + "/" + num + ".html")) {
						add(zip, num + "/" + num + ".mp3", silentMp3());
						add(zip, num + "/" + num + "_icon.png", image(64, 64, Color.YELLOW, "png"));
					}
				}
				// Floor images at half the MAP row's 800 x 600.
				for (int floor = 1; floor <= 2; floor++) {
					String m = "map/" + floor + "/";
					add(zip, m + floor + ".jpg", image(400, 300, floor == 1 ? Color.LIGHT_GRAY : Color.PINK, "jpg"));
					add(zip, m + "road.png", image(200, 150, new Color(255, 0, 0, 96), "png"));
				}
				add(zip, "map/1/1000/0_0.jpg", image(256, 256, Color.WHITE, "jpg"));
			}
		}
	}

	private static ZipOutputStream open(Path dir, String name) throws IOException {
		return new ZipOutputStream(new FileOutputStream(dir.resolve(name).toFile()));
	}

	/** Adds every file under folder with its relative path; returns those paths. */
	private static List<String> addTexts(ZipOutputStream zip, Path folder) throws IOException {
		List<Path> files;
		try (Stream<Path> s = Files.walk(folder)) {
			files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
		}
		List<String> names = files.stream()
				.map(f -> folder.relativize(f).toString().replace(File.separatorChar, '/'))
				.collect(Collectors.toList());
		for (int i = 0; i < files.size(); i++) {
			add(zip, names.get(i), Files.readAllBytes(files.get(i)));
		}
		return names;
	}

	private static void add(ZipOutputStream zip, String name, byte[] data) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}

	/** A solid image; jpg has no alpha channel, png keeps the colour's alpha. */
	private static byte[] image(int w, int h, Color color, String format) throws IOException {
		BufferedImage img = new BufferedImage(w, h,
				format.equals("jpg") ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format, out);
		return out.toByteArray();
	}

	/**
	 * Ten silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, stereo, 417 bytes each): the
	 * frame header followed by zero bytes.
	 */
	private static byte[] silentMp3() {
		byte[] frame = new byte[417];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xFB;
		frame[2] = (byte) 0x90;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < 10; i++) {
			out.write(frame, 0, frame.length);
		}
		return out.toByteArray();
	}
}
