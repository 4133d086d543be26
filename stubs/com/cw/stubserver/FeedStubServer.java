/*
 * Stand-in for the app's outside servers, which can't be had here: the video feed and its image
 * host (service/CWApi.kt, UrlBuilder), the search host (service/CWSearchApi.kt), the SMIL release
 * server behind Video.mpx_url (ui/playback/ThePlatform.kt; with format=preview it answers the
 * release as JSON, as the library's loadReleaseUrl asks) and the media host (splash, trailers,
 * HLS episodes), the FreeWheel ad server (/ads/request, from data/ads.json), the DAI stream service
 * (/dai/vod/{assetKey}: an episode's HLS stream with its ad breaks stitched in), the tracking
 * beacon host (/track/..., whose hits are kept for {@link #trackedHits()}), the DRM license
 * server (POST /license, whose requests are kept for {@link #licenseRequests()}) and Branch's link
 * service (POST /branch/v1/install, open and url: sessions and short links). One local HTTP server
 * on a free port answers all of their paths, computing each answer from the small catalogue in
 * data/catalogue.json and data/config.json (filtered by slug, guid and query); data/media holds
 * the placeholder clips and images, and beside the HLS placeholder a master playlist
 * (master.m3u8) with a second rendition, audio language and subtitles.
 */
package com.cw.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FeedStubServer {

	/** The data folder, relative to the project's base directory. */
	private static final String DATA = "stubs/com/cw/stubserver/data";

	private static final Pattern FEED = Pattern.compile(
			"/feed/mobileapp/(.+)/apiversion_12/channel_cwseed/device_android/cacheversion_[^/]+");
	private static final Pattern RELEASE = Pattern.compile("/smil/([^/]+)");
	private static final Pattern MP4 = Pattern.compile("/media/([^/]+)\\.mp4");
	private static final Pattern DAI = Pattern.compile("/dai/vod/([^/]+)");
	private static final Pattern STREAM = Pattern.compile("/media/hls/([^/]+)/stream\\.m3u8");
	private static final Pattern HLS = Pattern.compile("/media/hls/([^/]+)/(\\w+\\.(m3u8|ts|vtt))");
	private static final Pattern LOGO = Pattern.compile("/images/cw/show-logo-stacked/([^/]+)\\.png");
	private static final Pattern PAGE = Pattern.compile("/pages/([a-z-]+)");
	private static final Pattern SHOW_META = Pattern.compile("shows/show_([^/]+)");
	private static final Pattern VIDEOS = Pattern.compile("videos/show_([^/]+)/pagesize_(\\d+)");
	private static final Pattern VIDEO_META = Pattern.compile("video-meta/guid_([^/]+)");
	private static final Pattern VIDEOS_META = Pattern.compile("videos-meta/guid_([^/]*)");
	private static final Pattern RECOMMENDATIONS = Pattern.compile("recommendations/guid_([^/]+)");
	private static final Pattern LINK = Pattern.compile("https?://[^/]+/l/([^/?#]+).*");
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private static String baseUrl;

	private final String base;
	private final Path media;
	private final Map<String, Object> catalogue;
	private final Map<String, Object> config;
	private final Map<String, Object> ads;

	/** The /license requests received, oldest first: path?query, a line break, then the body. */
	private static final List<String> LICENSED = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** The short links made through /branch/v1/url, by id: the canonical URL each was made for. */
	private static final Map<String, Object> CREATED_LINKS = new java.util.concurrent.ConcurrentHashMap<>();

	/** The /track/ requests received, oldest first. */
	private static final List<String> TRACKED = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** While a test sets it, the answers to the paths that hold this text wait, as a slow network's do. */
	public static volatile String held;

	private FeedStubServer(String base, Path data) throws IOException {
		this.base = base;
		this.media = data.resolve("media");
		this.catalogue = read(data.resolve("catalogue.json"));
		this.config = read(data.resolve("config.json"));
		this.ads = read(data.resolve("ads.json"));
	}

	/**
	 * Starts the server on a free local port, once per class loader, and returns its base URL
	 * (e.g. http://localhost:40123) for the feed, search, release, media and image hosts.
	 */
	public static synchronized String start() throws IOException {
		if (baseUrl != null) return baseUrl;
		InetAddress loopback = InetAddress.getLoopbackAddress();
		// Unlike the public hosts it answers for, this socket is bound to the loopback address on
		// a port the system picks, so only this machine can reach it and the base URL differs from
		// run to run.
		HttpServer server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		String base = "http://" + loopback.getHostName() + ":" + server.getAddress().getPort();
		FeedStubServer stub = new FeedStubServer(base, dataFolder());
		server.createContext("/", stub::handle);
		server.setExecutor(Executors.newCachedThreadPool(task -> {
			Thread thread = new Thread(task, "feed-stub-server");
			thread.setDaemon(true);
			return thread;
		}));
		server.start();
		return baseUrl = base;
	}

	/**
	 * The tracking beacons received so far, oldest first, each as its request target: path?query, or the
	 * whole URL when the server was reached as an HTTP proxy.
	 */
	public static List<String> trackedHits() {
		return new ArrayList<>(TRACKED);
	}

	/** The license requests received so far, oldest first, each as path?query, a line break and the body. */
	public static List<String> licenseRequests() {
		return new ArrayList<>(LICENSED);
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start());
	}

	/** The data folder under the working directory, else under the project that holds target/classes. */
	private static Path dataFolder() throws IOException {
		Path data = Paths.get(DATA);
		if (Files.isDirectory(data)) return data;
		try {
			Path classes = Paths.get(FeedStubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			return classes.getParent().getParent().resolve(DATA);
		} catch (Exception e) {
			throw new IOException("no " + DATA + " under " + Paths.get("").toAbsolutePath(), e);
		}
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> read(Path file) throws IOException {
		String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("{base}", base);
		Map<String, Object> map = (Map<String, Object>) GSON.fromJson(text, Object.class);
		map.remove("_about");
		return map;
	}

	/** Objects read as maps, arrays as lists, whole numbers as Longs; nulls are written out. */
	private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
			.serializeNulls().disableHtmlEscaping().create();

	private static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		Reply(int status, String type, String body) {
			this(status, type, body.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Reply json(Object value) {
		return new Reply(200, "application/json; charset=utf-8", GSON.toJson(value));
	}

	private static Reply notFound(String what) {
		return new Reply(404, "text/plain; charset=utf-8", "not found: " + what);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			String path = exchange.getRequestURI().getPath();
			while (held != null && path.contains(held)) java.util.concurrent.locks.LockSupport.parkNanos(10_000_000);
			// Besides the three POST endpoints, only GET is served: HEAD, which HTTP requires a
			// general-purpose server to accept, gets the same 405 as any other method here.
			reply = "POST".equals(exchange.getRequestMethod()) && path.equals("/license") ? license(exchange)
					: "POST".equals(exchange.getRequestMethod()) && path.matches("/branch/v1/(install|open)") ? linkSession(exchange)
					: "POST".equals(exchange.getRequestMethod()) && path.equals("/branch/v1/url") ? newLink(exchange)
					: !"GET".equals(exchange.getRequestMethod())
					? new Reply(405, "text/plain", "GET only")
					: route(path, query(exchange.getRequestURI().getRawQuery()), exchange.getRequestURI().toString());
			if (reply == null) reply = notFound(path);
		} catch (RuntimeException | IOException e) {
			reply = new Reply(500, "text/plain; charset=utf-8", e.toString());
		}
		byte[] body = reply.body;
		int status = reply.status;
		String range = exchange.getRequestHeaders().getFirst("Range");
		// Only one range of the form bytes=first- or bytes=first-last is honoured, and it applies
		// to any 200 reply, JSON included; a suffix range such as bytes=-500 or a comma-separated
		// list of ranges does not match RANGE, so the whole body goes out with 200.
		Matcher ranged = range == null || status != 200 ? null : RANGE.matcher(range);
		if (ranged != null && ranged.matches()) {
			int from = Integer.parseInt(ranged.group(1));
			int to = ranged.group(2).isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(ranged.group(2)));
			if (from > to) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
				status = 416;
				body = new byte[0];
			} else {
				exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
				status = 206;
				body = Arrays.copyOfRange(body, from, to + 1);
			}
		}
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new LinkedHashMap<>();
		if (raw == null) return query;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return query;
	}

	private Reply route(String path, Map<String, String> query, String raw) throws IOException {
		Matcher m;
		if (path.equals("/images/c/headers/cacheversions_1.json")) return json(cacheVersions());
		if ((m = FEED.matcher(path)).matches()) return feed(m.group(1));
		if (path.equals("/search/") || path.equals("/search")) return json(search(query.getOrDefault("q", "")));
		if ((m = RELEASE.matcher(path)).matches()) {
			return "preview".equals(query.get("format")) ? preview(m.group(1)) : release(m.group(1));
		}
		if ((m = MP4.matcher(path)).matches()) {
			boolean known = m.group(1).equals("splash") || m.group(1).equals("unavailable") || video(m.group(1)) != null
					|| ad(m.group(1)) != null;
			return known ? file("clip.mp4", "video/mp4") : null;
		}
		if ((m = HLS.matcher(path)).matches() && m.group(2).equals("live.m3u8") && video(m.group(1)) != null) {
			// A live stream: a window of the last three one-second placeholder segments, one more each second.
			long next = System.currentTimeMillis() / 1000;
			StringBuilder live = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:")
					.append(next - 3).append("\n#EXT-X-DISCONTINUITY-SEQUENCE:").append(next - 3).append('\n');
			for (long segment = next - 3; segment < next; segment++) {
				live.append("#EXT-X-DISCONTINUITY\n#EXTINF:1.000000,\nseg").append(segment % 2).append(".ts\n");
			}
			return new Reply(200, "application/vnd.apple.mpegurl", live.toString());
		}
		if ((m = DAI.matcher(path)).matches()) return daiStream(m.group(1));
		if ((m = STREAM.matcher(path)).matches()) {
			return video(m.group(1)) == null ? null : new Reply(200, "application/vnd.apple.mpegurl", stitchedPlaylist(m.group(1)));
		}
		if ((m = HLS.matcher(path)).matches()) {
			// A video marked "media": "gone" has lost its files on the media host, though its stream still lists them.
			if (video(m.group(1)) == null || "gone".equals(video(m.group(1)).get("media")) || !Files.exists(media.resolve(m.group(2)))) return null;
			return file(m.group(2), m.group(3).equals("ts") ? "video/mp2t"
					: m.group(3).equals("vtt") ? "text/vtt" : "application/vnd.apple.mpegurl");
		}
		if (path.matches("/thecw/img/s_mobile\\.[^/]+\\.jpg")) return file("poster.png", "image/png");
		if ((m = LOGO.matcher(path)).matches()) {
			return show(m.group(1)) == null ? null : file("logo.png", "image/png");
		}
		if ((m = PAGE.matcher(path)).matches()) {
			return new Reply(200, "text/html; charset=utf-8",
					"<html><head><title>" + m.group(1) + "</title></head><body><h1>" + m.group(1) + "</h1></body></html>");
		}
		if (path.equals("/ads/request")) return adRequest(query);
		if (path.startsWith("/track/")) {
			TRACKED.add(raw);
			return new Reply(204, "text/plain", new byte[0]);
		}
		return null;
	}

	/**
	 * A license request ({"getWidevineLicense": {"releasePid": ..., "widevineChallenge": base64}}) is kept and
	 * answered with a license made of the release pid and the challenge, as the license server's JSON reply.
	 */
	private Reply license(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		LICENSED.add(exchange.getRequestURI() + "\n" + body);
		Map<String, Object> request = map(map(GSON.fromJson(body, Object.class)).get("getWidevineLicense"));
		// The reply has the license server's JSON shape. Its license, though, is only the Base64
		// of the text "license", the release pid and the decoded challenge, not a signed Widevine
		// license, so a device's Widevine module cannot use it. It lets a caller see what the app
		// sent.
		String license = "license " + request.get("releasePid") + " "
				+ new String(java.util.Base64.getDecoder().decode((String) request.get("widevineChallenge")), StandardCharsets.UTF_8);
		return json(obj("getWidevineLicenseResponse",
				obj("license", java.util.Base64.getEncoder().encodeToString(license.getBytes(StandardCharsets.UTF_8)))));
	}

	/**
	 * A link service's session start: the app opened from a short link (/l/{id}) is handed the data the
	 * catalogue's "links" gives that link, marked as clicked; any other start gets none.
	 */
	private Reply linkSession(HttpExchange exchange) throws IOException {
		Map<String, Object> request = map(GSON.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), Object.class));
		Object opened = request.getOrDefault("android_app_link_url", request.get("external_intent_uri"));
		Matcher m = opened == null ? null : LINK.matcher(opened.toString());
		Object target = m == null || !m.matches() ? null
				: map(catalogue.get("links")).getOrDefault(m.group(1), CREATED_LINKS.get(m.group(1)));
		Map<String, Object> data = target == null ? obj("+clicked_branch_link", false)
				: obj("+clicked_branch_link", true, "~referring_link", opened, "$canonical_url", target);
		String session = Long.toString(System.nanoTime());
		return json(obj("session_id", session, "randomized_bundle_token", "user-" + session, "randomized_device_token",
				"device-" + request.get("hardware_id"), "link", base + "/l/user-" + session, "data", GSON.toJson(data)));
	}

	/** A new short link for the data it is given, as the app's share asks for; opening it later hands that data back. */
	private Reply newLink(HttpExchange exchange) throws IOException {
		Map<String, Object> request = map(GSON.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), Object.class));
		Object data = request.get("data") instanceof String ? GSON.fromJson((String) request.get("data"), Object.class) : request.get("data");
		// Ids are s1, s2 and so on, in the order links are made, and they are held only in memory
		// while this class is loaded. A link made in one run therefore opens with no data in
		// another run: linkSession finds no target for it and answers with +clicked_branch_link
		// false.
		String id = "s" + (CREATED_LINKS.size() + 1);
		CREATED_LINKS.put(id, map(data).get("$canonical_url"));
		return json(obj("url", base + "/l/" + id));
	}

	private Reply file(String name, String type) throws IOException {
		return new Reply(200, type, Files.readAllBytes(media.resolve(name)));
	}

	// ---- the feed (§2 of the servers inventory) ----

	private Map<String, Object> cacheVersions() {
		Map<String, Object> versions = map(catalogue.get("versions"));
		Map<String, Object> environments = obj(
				"staging", obj("versions", versions.get("staging")),
				"prod", obj("versions", versions.get("prod")));
		return obj("cwtv", environments, "cwseed", environments);
	}

	private Reply feed(String what) {
		Matcher m;
		if (what.equals("config")) return json(config);
		if (what.equals("promos")) return json(promos());
		if (what.equals("shows-grouped")) return json(obj("items", obj("show_groups", showGroups())));
		if ((m = SHOW_META.matcher(what)).matches()) {
			Map<String, Object> show = show(m.group(1));
			List<Object> items = new ArrayList<>();
			if (show != null) {
				items.add(obj("title", show.get("title"), "slug", show.get("slug"), "description", show.get("description"),
						"featured_trailer", trailer(show)));
			}
			return json(obj("items", items));
		}
		if ((m = VIDEOS.matcher(what)).matches()) {
			Map<String, Object> show = show(m.group(1));
			if (show == null) return notFound("show " + m.group(1));
			List<Object> videos = new ArrayList<>();
			for (Map<String, Object> video : videos()) {
				if (video.get("show").equals(m.group(1)) && videos.size() < Integer.parseInt(m.group(2))) videos.add(videoJson(video));
			}
			return json(obj("next_episodes", show.get("next_episodes"), "videos", videos));
		}
		if ((m = VIDEO_META.matcher(what)).matches()) {
			Map<String, Object> video = video(m.group(1));
			return video == null ? notFound("video " + m.group(1)) : json(obj("video", videoJson(video)));
		}
		if ((m = VIDEOS_META.matcher(what)).matches()) {
			List<Object> replies = new ArrayList<>();
			for (String guid : m.group(1).isEmpty() ? new String[0] : m.group(1).split(",")) {
				Map<String, Object> video = video(guid);
				replies.add(video != null ? videoJson(video)
						: obj("guid", guid, "error", true, "error_message", "No video with guid " + guid));
			}
			return json(obj("videos", replies));
		}
		if ((m = RECOMMENDATIONS.matcher(what)).matches()) {
			Map<String, Object> video = video(m.group(1));
			return video == null ? notFound("video " + m.group(1)) : json(recommendations(video));
		}
		return notFound(what);
	}

	private Map<String, Object> promos() {
		Map<String, Object> promos = map(catalogue.get("promos"));
		List<Object> items = new ArrayList<>();
		for (Object o : list(promos.get("items"))) {
			Map<String, Object> item = map(o);
			String data = (String) item.get("data");
			Map<String, Object> show = data.startsWith("show:") ? show(data.substring(5)) : null;
			String trailerGuid = (String) item.get("trailer");
			String trailerUrl = trailerGuid == null ? null : mp4(trailerGuid);
			items.add(obj("title", item.get("title"), "description", item.get("description"), "type", item.get("type"),
					"image", item.get("image"), "value", item.get("value"), "data", data, "subtitle", item.get("subtitle"),
					"showlogo_image", show == null ? null : logo(show), "text_color", show == null ? null : show.get("text_color"),
					"show_title", show == null ? null : show.get("title"), "episode_number", item.get("episode_number"),
					"promo_video_url", trailerUrl, "featured_trailer", trailerUrl == null ? null : obj("video_mp4", trailerUrl),
					"deeplink", show == null ? null : show.get("deeplink")));
		}
		List<Object> metadata = new ArrayList<>();
		for (Object slug : list(promos.get("promoted_shows"))) {
			Map<String, Object> show = show((String) slug);
			if (show != null) metadata.add(obj("slug", slug, "title", show.get("title"), "deeplink", show.get("deeplink")));
		}
		return obj("items", items, "promoted_shows", promos.get("promoted_shows"), "promoted_shows_metadata", metadata);
	}

	private List<Object> showGroups() {
		List<Object> groups = new ArrayList<>();
		for (Object o : list(catalogue.get("show_groups"))) {
			Map<String, Object> group = map(o);
			List<Object> shows = new ArrayList<>();
			for (Object slug : list(group.get("shows"))) {
				Map<String, Object> show = show((String) slug);
				shows.add(obj("title", show.get("title"), "slug", slug, "text_color", show.get("text_color"),
						"image_thumb", image("i_show_thumbnail.show_" + slug + ".v_7.channel_cwseed.w_320"),
						"image_large", image("i_show_thumbnail.show_" + slug + ".v_7.channel_cwseed.w_1280"),
						"deeplink", show.get("deeplink")));
			}
			groups.add(obj("slug", group.get("slug"), "title", group.get("title"), "shows", shows));
		}
		return groups;
	}

	/** The next episode of the same show (else the first of the next show) and one episode of each other show. */
	private Map<String, Object> recommendations(Map<String, Object> video) {
		List<Map<String, Object>> episodes = new ArrayList<>();
		for (Map<String, Object> v : videos()) if (Long.valueOf(1).equals(v.get("fullep"))) episodes.add(v);
		int index = episodes.indexOf(video);
		Map<String, Object> next = index >= 0 && index + 1 < episodes.size()
				&& episodes.get(index + 1).get("show").equals(video.get("show")) ? episodes.get(index + 1) : null;
		List<Object> shows = list(catalogue.get("shows"));
		int showIndex = shows.indexOf(show((String) video.get("show")));
		for (int i = 1; i <= shows.size() && next == null; i++) {
			Object slug = map(shows.get((showIndex + i) % shows.size())).get("slug");
			for (Map<String, Object> v : episodes) if (next == null && v.get("show").equals(slug)) next = v;
		}
		List<Object> recommended = new ArrayList<>();
		List<Object> shown = new ArrayList<>(List.of(video.get("show"), next.get("show")));
		for (Map<String, Object> v : episodes) {
			if (!shown.contains(v.get("show"))) {
				shown.add(v.get("show"));
				recommended.add(recommendationJson(v));
			}
		}
		return obj("nextVideo", List.of(recommendationJson(next)), "recommendedItems", recommended);
	}

	private Map<String, Object> recommendationJson(Map<String, Object> video) {
		Map<String, Object> v = videoJson(video);
		return obj("guid", v.get("guid"), "series_name", v.get("series_name"), "showSlug", v.get("show_slug"),
				"epTitle", v.get("title"), "season", v.get("season"), "epNumber", v.get("episode"),
				"description_long", v.get("description_long"), "airdate", v.get("airdate"),
				"nielsen_genre", v.get("nielsen_genre"), "comscore_genre", v.get("comscore_genre"),
				"duration", v.get("duration"), "duration_secs", v.get("duration_secs"), "thumbURL", v.get("thumbnail"),
				"rating", v.get("rating"), "adZone", v.get("adZone"), "deeplink", v.get("deeplink"));
	}

	/** Every field of the app's Video model, from a catalogue row and its show. */
	private Map<String, Object> videoJson(Map<String, Object> video) {
		Map<String, Object> show = show((String) video.get("show"));
		String guid = (String) video.get("guid");
		long secs = (Long) video.get("secs");
		String episode = (String) video.get("episode");
		boolean c3 = Boolean.TRUE.equals(video.get("c3"));
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		String duration = (secs >= 3600 ? secs / 3600 + ":" : "") + String.format("%02d:%02d", secs / 60 % 60, secs % 60);
		return obj("guid", guid, "series_name", show.get("title"), "show_slug", show.get("slug"), "title", video.get("title"),
				"season", video.get("season"), "episode", episode, "description_long", video.get("description"),
				"airdate", video.get("airdate"), "overlay", "", "fullep", video.get("fullep"),
				"nielsen_genre", show.get("genre"), "comscore_genre", show.get("genre"),
				"duration", duration, "duration_secs", String.valueOf(secs),
				"thumbnail", image("i_video_thumbnail.guid_" + guid + ".w_640"),
				"large_thumbnail", image("i_video_thumbnail.guid_" + guid + ".w_1280"),
				"rating", show.get("rating"), "is_new", video.get("new"), "adZone", show.get("slug"),
				"mpx_url", base + "/smil/" + guid, "orig_content_type", video.get("type"),
				"start_time", video.get("airdate") + "T20:00:00-0500",
				"tms_id", episode.isEmpty() ? "" : show.get("tms") + String.format("%04d", Integer.parseInt(episode)),
				"series", show.get("series"),
				// C3: the ad window stays open for three days from now.
				"c3_expiration", c3 ? iso.format(new Date(System.currentTimeMillis() + 3 * 86_400_000L)) : "",
				"c3_guid", c3 ? guid + "-c3" : "", "mpx_c3_url", c3 ? base + "/smil/" + guid + "?c3=true" : "",
				"deeplink", null);
	}

	// ---- search (§3) ----

	private Map<String, Object> search(String q) {
		List<String> words = Arrays.asList(q.trim().toLowerCase(Locale.ROOT).split("\\s+"));
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> video : q.isBlank() ? List.<Map<String, Object>>of() : videos()) {
			Map<String, Object> v = videoJson(video);
			String text = (v.get("title") + " " + v.get("series_name") + " " + v.get("description_long")).toLowerCase(Locale.ROOT);
			if (!words.stream().allMatch(text::contains)) continue;
			items.add(obj("t", v.get("title"), "k", v.get("guid"), "show_slug", v.get("show_slug"),
					"show_title", v.get("series_name"), "season", v.get("season"), "ep_number", v.get("episode"),
					"duration", v.get("duration"), "thumb", v.get("thumbnail"), "fullep", v.get("fullep"),
					"schedule", "cwseed", "start_time", v.get("start_time"), "deeplink", v.get("deeplink")));
		}
		return obj("result", "success", "q", q, "message", items.isEmpty() ? "No results for " + q : "", "items", items);
	}

	// ---- SMIL releases (§5) ----

	/**
	 * A SMIL release for the guid: one clip, or as many as the video's "parts", each its own ?part= of the MP4 (HLS for episodes, their "hls" playlist, e.g. master or live, or index.m3u8; MP4 otherwise; a live one is nonstop) whose type="content"
	 * params are its content custom data. A video marked "exception" gets isException=true on its clip; one
	 * marked "error", or an unknown guid, gets an error release: one ref whose params carry
	 * exception, exceptionDescription and responseCode.
	 */
	private Reply release(String guid) {
		Map<String, Object> video = video(guid);
		String kind = video == null ? "error" : String.valueOf(video.get("release"));
		StringBuilder smil = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<smil xmlns=\"http://www.w3.org/2005/SMIL21/Language\">\n<head>\n");
		if (kind.equals("error")) {
			String code = video == null ? "404" : "403";
			String reason = video == null ? "InvalidReleaseID" : "ContentNotAvailable";
			String description = video == null ? "No release for " + guid : "This video is not available right now.";
			smil.append(meta("title", "Content Not Available")).append("</head>\n<body>\n<seq>\n<ref src=\"")
					.append(xml(base + "/media/unavailable.mp4")).append("\" title=\"Content Not Available\" abstract=\"")
					.append(xml(description)).append("\" dur=\"1000ms\" guid=\"").append(xml(guid)).append("\">\n")
					.append(param("exception", reason)).append(param("exceptionDescription", description))
					.append(param("responseCode", code)).append(contentParam("isException", "true")).append("</ref>\n");
		} else {
			Map<String, Object> v = videoJson(video);
			boolean episode = Long.valueOf(1).equals(video.get("fullep"));
			long parts = (Long) video.getOrDefault("parts", 1L);
			smil.append(meta("title", (String) v.get("title"))).append(meta("guid", guid)).append("</head>\n<body>\n<seq>\n");
			for (long part = 1; part <= parts; part++) {
				String src = episode ? base + "/media/hls/" + guid + "/" + video.getOrDefault("hls", "index") + ".m3u8"
						: mp4(guid) + (parts > 1 ? "?part=" + part : "");
				// Every clip gets a fixed 160x90 size and a dur of 1000ms, or 2000ms for an
				// episode, whatever the catalogue's secs. A real release instead gives the media's
				// own length and size.
				smil.append("<video src=\"").append(xml(src)).append("\" title=\"").append(xml((String) v.get("title")))
						.append("\" abstract=\"").append(xml((String) v.get("description_long")))
						.append("live".equals(video.get("hls")) ? "\" expression=\"nonstop" : "\" dur=\"" + (episode ? "2000ms" : "1000ms"))
						.append("\" guid=\"").append(xml(guid))
						.append("\" type=\"").append(episode ? "application/x-mpegURL" : "video/mp4")
						.append("\" width=\"160\" height=\"90\" ratings=\"").append(xml((String) v.get("rating")))
						.append("\" categories=\"").append(xml((String) v.get("nielsen_genre"))).append("\">\n")
						.append(contentParam("isException", String.valueOf(kind.equals("exception")))).append("</video>\n");
			}
		}
		smil.append("</seq>\n</body>\n</smil>\n");
		return new Reply(200, "application/smil+xml; charset=utf-8", smil.toString());
	}

	/** The release as JSON (format=preview), what a player shows before it plays: title and thumbnail. */
	private Reply preview(String guid) {
		Map<String, Object> video = video(guid);
		if (video == null) return notFound("release " + guid);
		Map<String, Object> v = videoJson(video);
		return json(obj("guid", guid, "title", v.get("title"), "defaultThumbnailUrl", v.get("thumbnail")));
	}

	private static String meta(String name, String content) {
		return "<meta name=\"" + xml(name) + "\" content=\"" + xml(content) + "\"/>\n";
	}

	private static String param(String name, String value) {
		return "<param name=\"" + xml(name) + "\" value=\"" + xml(value) + "\"/>\n";
	}

	private static String contentParam(String name, String value) {
		return "<param type=\"content\" name=\"" + xml(name) + "\" value=\"" + xml(value) + "\"/>\n";
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- the FreeWheel ad server ----

	/**
	 * Answers an ad request (nw network id, caid video asset, kv_KEY key-values, slot "customId:timePosition"
	 * for each midroll the player declared, comma separated) with its slots: a preroll, each declared
	 * midroll within the video's duration (vdur, in seconds) and a postroll, each filled with the next
	 * ads of the catalogue that match the key-values, as many as the pod size of its class. Each ad
	 * carries its duration, a placeholder media URL and a /track/ URL for each of its events. A request
	 * for another network than the catalogue's is refused.
	 */
	private Reply adRequest(Map<String, String> query) {
		if (!String.valueOf(ads.get("network")).equals(query.get("nw"))) {
			return new Reply(400, "application/json; charset=utf-8", GSON.toJson(obj("error", "unknown network " + query.get("nw"))));
		}
		List<Map<String, Object>> matching = new ArrayList<>();
		for (Object o : list(ads.get("ads"))) {
			Map<String, Object> ad = map(o);
			Map<String, Object> targets = ad.get("targets") == null ? Map.of() : map(ad.get("targets"));
			boolean fits = true;
			for (Map.Entry<String, Object> target : targets.entrySet()) {
				fits &= target.getValue().equals(query.get("kv_" + target.getKey()));
			}
			if (fits) matching.add(ad);
		}
		List<Object[]> wanted = new ArrayList<>();
		wanted.add(new Object[] {"PREROLL", "preroll", 0.0});
		double duration = Double.parseDouble(query.getOrDefault("vdur", "0"));
		for (String slot : query.getOrDefault("slot", "").split(",")) {
			int colon = slot.lastIndexOf(':');
			double position = colon > 0 ? Double.parseDouble(slot.substring(colon + 1)) : -1;
			if (position >= 0 && position <= duration) wanted.add(new Object[] {"MIDROLL", slot.substring(0, colon), position});
		}
		wanted.add(new Object[] {"POSTROLL", "postroll", duration});
		List<Object> slots = new ArrayList<>();
		int next = 0;
		for (Object[] slot : wanted) {
			List<Object> slotAds = new ArrayList<>();
			long size = (Long) map(ads.get("pods")).get(slot[0]);
			for (int i = 0; i < size && !matching.isEmpty(); i++, next++) {
				Map<String, Object> ad = matching.get(next % matching.size());
				Map<String, Object> tracking = new LinkedHashMap<>();
				for (Object event : list(ads.get("events"))) {
					tracking.put((String) event, base + "/track/ad/" + ad.get("id") + "/" + event + "?slot="
							+ java.net.URLEncoder.encode((String) slot[1], StandardCharsets.UTF_8));
				}
				slotAds.add(obj("id", ad.get("id"), "title", ad.get("title"), "duration", ad.get("duration"),
						"media", mp4((String) ad.get("id")), "tracking", tracking));
			}
			slots.add(obj("customId", slot[1], "timePositionClass", slot[0], "timePosition", slot[2], "ads", slotAds));
		}
		return json(obj("network", query.get("nw"), "videoAsset", query.get("caid"), "slots", slots));
	}

	// ---- the DAI stream service ----

	/**
	 * Answers a VOD stream request for an asset key (a guid, or a C3 guid ending in -c3) with the URL of its
	 * stitched HLS stream and its ad breaks, in stream seconds, each with its ads.
	 */
	private Reply daiStream(String assetKey) {
		String guid = assetKey.endsWith("-c3") ? assetKey.substring(0, assetKey.length() - 3) : assetKey;
		if (video(guid) == null) return new Reply(404, "application/json; charset=utf-8", GSON.toJson(obj("error", "no asset " + assetKey)));
		List<Object> placed = new ArrayList<>();
		long adTime = 0;
		for (Map.Entry<Long, List<Map<String, Object>>> pod : streamBreaks(guid).entrySet()) {
			List<Object> podAds = new ArrayList<>();
			long start = pod.getKey() + adTime;
			for (Map<String, Object> ad : pod.getValue()) {
				podAds.add(obj("id", ad.get("id"), "title", ad.get("title"), "duration", ad.get("duration")));
				adTime += (Long) ad.get("duration");
			}
			placed.add(obj("start", start, "end", pod.getKey() + adTime, "ads", podAds));
		}
		return json(obj("stream_manifest", base + "/media/hls/" + guid + "/stream.m3u8", "ad_breaks", placed));
	}

	/** The ad breaks of an episode's stream: content second to the ads of its pod, filled with the ads that fit the show's genre. */
	private Map<Long, List<Map<String, Object>>> streamBreaks(String guid) {
		Map<String, Object> video = video(guid);
		Object genre = show((String) video.get("show")).get("genre");
		List<Map<String, Object>> matching = new ArrayList<>();
		for (Object o : list(ads.get("ads"))) {
			Object targets = map(o).get("targets");
			if (targets == null || genre.equals(map(targets).get("genre"))) matching.add(map(o));
		}
		Map<Long, List<Map<String, Object>>> breaks = new LinkedHashMap<>();
		int next = 0;
		for (Object at : list(ads.get("stream_breaks"))) {
			if ((Long) at >= (Long) video.get("secs")) continue;
			List<Map<String, Object>> pod = new ArrayList<>();
			long size = (Long) map(ads.get("pods")).get((Long) at == 0 ? "PREROLL" : "MIDROLL");
			for (int i = 0; i < size; i++) pod.add(matching.get(next++ % matching.size()));
			breaks.put((Long) at, pod);
		}
		return breaks;
	}

	/**
	 * The episode's stream: its content, as long as the catalogue says, with each ad break's ads in
	 * front of their content second; all of it made of the one-second placeholder segments.
	 */
	private String stitchedPlaylist(String guid) {
		StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
		Map<Long, List<Map<String, Object>>> breaks = streamBreaks(guid);
		long secs = (Long) video(guid).get("secs");
		// Content is walked in two-second steps, and a break is looked up at the even second and
		// then the odd one after it. A break listed at second 31 therefore has its ads placed
		// before content second 30, one second earlier than a real stream service would cue it.
		// Each step appends at most two segments, so a 5-second video gives content steps at 0, 2
		// and 4, the last with a single segment.
		for (long second = 0; second < secs; second += 2) {
			long adSecs = 0;
			for (Map<String, Object> ad : breaks.getOrDefault(second, breaks.getOrDefault(second + 1, List.of()))) adSecs += (Long) ad.get("duration");
			for (long s = 0; s < adSecs; s += 2) m3u8.append(segments(Math.min(2, adSecs - s)));
			m3u8.append(segments(Math.min(2, secs - second)));
		}
		return m3u8.append("#EXT-X-ENDLIST\n").toString();
	}

	/** One or two seconds of the placeholder, after a discontinuity (each pair starts its timestamps over). */
	private static String segments(long count) {
		return "#EXT-X-DISCONTINUITY\n#EXTINF:1.000000,\nseg0.ts\n" + (count > 1 ? "#EXTINF:1.000000,\nseg1.ts\n" : "");
	}

	private Map<String, Object> ad(String id) {
		for (Object o : list(ads.get("ads"))) if (map(o).get("id").equals(id)) return map(o);
		return null;
	}

	// ---- the catalogue ----

	private List<Map<String, Object>> videos() {
		List<Map<String, Object>> videos = new ArrayList<>();
		for (Object o : list(catalogue.get("videos"))) videos.add(map(o));
		return videos;
	}

	private Map<String, Object> video(String guid) {
		for (Map<String, Object> video : videos()) if (video.get("guid").equals(guid)) return video;
		return null;
	}

	private Map<String, Object> show(String slug) {
		for (Object o : list(catalogue.get("shows"))) if (map(o).get("slug").equals(slug)) return map(o);
		return null;
	}

	private Map<String, Object> trailer(Map<String, Object> show) {
		return show.get("trailer") == null ? null : obj("video_mp4", mp4((String) show.get("trailer")));
	}

	private String mp4(String guid) {
		return base + "/media/" + guid + ".mp4";
	}

	private String logo(Map<String, Object> show) {
		return base + "/images/cw/show-logo-stacked/" + show.get("slug") + ".png";
	}

	private String image(String name) {
		return base + "/thecw/img/s_mobile." + name + ".jpg";
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Object o) {
		return (List<Object>) o;
	}

	/** An ordered map from key, value pairs (values may be null). */
	private static Map<String, Object> obj(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
		return map;
	}
}
