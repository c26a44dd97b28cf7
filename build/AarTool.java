import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Android resource step for a plain-Maven build (run by maven-antrun-plugin's <exec> in generate-sources as
 * `java build/AarTool.java <basedir> <builddir> <app package>`: a single-file Java program, no compile step;
 * it runs build/install-aapt.sh first when aapt or framework-res.apk is missing).
 *
 * 1. unpacks the AARs that maven-dependency-plugin copied to target/aar-files/{main,test};
 *    their classes.jar (and libs/*.jar) go into target/classes (main) or target/test-classes (test);
 *    the files it wrote are listed in target/aar-extracted.txt and removed before the next extraction;
 * 2. copies each AAR's res/ with filters for what Debian's aapt (aapt1) cannot read (aapt2-era input):
 *    <id name=".."/> -> <item type="id">; <macro> -> inlined at each @macro/ use; a duplicate attr in a
 *    declare-styleable -> dropped; format="" on an android: attr -> dropped; <dimen>30%</dimen> ->
 *    <item type="dimen">; "@id/x" in layouts etc. -> "@+id/x"; res dirs qualified above -v29 -> skipped
 *    (they name API 31+ framework resources such as @android:color/system_neutral1_600);
 * 3. builds a stub "android" package with attrs newer than the API 29 framework-res.apk (android:lStar)
 *    at their real ids, and passes it with -I beside framework-res.apk;
 * 4. runs aapt: R.java for the app, the app's other packages (4th argument, colon-separated) and every AAR package
 *    (--extra-packages) into
 *    target/generated-sources/aapt, and the resource apk target/aapt/resources.ap_;
 * 5. writes com/android/tools/test_config.properties (Robolectric's build-system API) into
 *    target/generated-test-resources/aapt.
 * Skips all of it when its inputs did not change.
 */
public class AarTool {
  static final String FW = "/usr/share/android-framework-res/framework-res.apk";
  /** android: attrs that AndroidX/Material use but API 29's framework-res.apk lacks: name -> id from android.R.attr (API 35). */
  static final Map<String, String> NEWER_FRAMEWORK_ATTRS = Map.of("lStar", "0x01010647");

  public static void main(String[] a) throws Exception {
    Path base = Paths.get(a[0]).toAbsolutePath(), out = Paths.get(a[1]).toAbsolutePath();
    String pkg = a[2];
    Path aarFiles = out.resolve("aar-files"), aarDir = out.resolve("aar"), work = out.resolve("aapt");
    Path gen = out.resolve("generated-sources/aapt"), testRes = out.resolve("generated-test-resources/aapt");
    Path manifest = base.resolve("src/main/AndroidManifest.xml"), appRes = base.resolve("src/main/res"),
        assets = base.resolve("src/main/assets");

    String stamp = fingerprint(List.of(aarFiles, appRes, manifest, assets, base.resolve("build"))) + "\n" + String.join("\n", a);
    Path stampFile = work.resolve("stamp"), extracted = out.resolve("aar-extracted.txt");
    if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
        && Files.exists(work.resolve("resources.ap_")) && Files.exists(extracted)) {
      System.out.println("[aar-tool] up to date");
      return;
    }
    ensureAapt(base);
    // remove the AAR classes a previous run extracted (a dropped or changed AAR must not leave classes behind)
    if (Files.exists(extracted))
      for (String f : Files.readAllLines(extracted)) Files.deleteIfExists(Paths.get(f));
    List<String> extractedNow = new ArrayList<>();
    deleteTree(aarDir); deleteTree(work); deleteTree(gen);
    Files.createDirectories(gen); Files.createDirectories(work);

    // 1. unpack
    List<Path> libDirs = new ArrayList<>();
    for (String scope : List.of("main", "test")) {
      Path dest = out.resolve(scope.equals("main") ? "classes" : "test-classes");
      Files.createDirectories(dest);
      Path dir = aarFiles.resolve(scope);
      if (!Files.isDirectory(dir)) continue;
      List<Path> aars;
      try (Stream<Path> s = Files.list(dir)) { aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
      for (Path aar : aars) {
        Path d = aarDir.resolve(scope).resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
        unzip(Files.newInputStream(aar), d, n -> true);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(d.resolve("classes.jar"))) jars.add(d.resolve("classes.jar"));
        if (Files.isDirectory(d.resolve("libs")))
          try (Stream<Path> s = Files.list(d.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
        for (Path j : jars) extractedNow.addAll(unzip(Files.newInputStream(j), dest, n -> !n.startsWith("META-INF/")));
        if (scope.equals("main") && Files.isDirectory(d.resolve("res"))) libDirs.add(d);
      }
    }

    // 2. filtered copies of the AARs' res
    List<String> sArgs = new ArrayList<>(List.of("-S", appRes.toString()));
    LinkedHashSet<String> pkgs = new LinkedHashSet<>();
    if (a.length > 3) pkgs.addAll(List.of(a[3].split(":")));
    for (Path d : libDirs) {
      String libPkg = matchFirst(Files.readString(d.resolve("AndroidManifest.xml")), "package=\"([^\"]+)\"");
      Path res = work.resolve("res").resolve(d.getFileName());
      copyFiltered(d.resolve("res"), res);
      if (!isEmptyDir(res)) { sArgs.add("-S"); sArgs.add(res.toString()); }
      if (!libPkg.equals(pkg)) pkgs.add(libPkg);
    }

    // 3. stub android package for framework attrs newer than API 29
    Path stub = work.resolve("android-stub");
    Files.createDirectories(stub.resolve("res/values"));
    Files.writeString(stub.resolve("AndroidManifest.xml"),
        "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    StringBuilder sb = new StringBuilder("<resources>\n");
    NEWER_FRAMEWORK_ATTRS.forEach((n, id) -> sb.append("  <attr name=\"").append(n).append("\" format=\"float\"/>\n")
        .append("  <public type=\"attr\" name=\"").append(n).append("\" id=\"").append(id).append("\"/>\n"));
    Files.writeString(stub.resolve("res/values/attrs.xml"), sb.append("</resources>\n").toString());
    Path stubApk = work.resolve("android-stub.apk");
    run(List.of("aapt", "package", "-f", "-x", "-M", stub.resolve("AndroidManifest.xml").toString(),
        "-S", stub.resolve("res").toString(), "-F", stubApk.toString()));

    // 4. aapt
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "--no-version-vectors", "-M", manifest.toString()));
    cmd.addAll(sArgs);
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    cmd.addAll(List.of("-I", stubApk.toString(), "-I", FW, "-J", gen.toString(),
        "--extra-packages", String.join(":", pkgs), "-F", work.resolve("resources.ap_").toString()));
    run(cmd);

    // 5. Robolectric's build-system API
    Path props = testRes.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(props.getParent());
    Files.writeString(props, "android_merged_manifest=" + manifest + "\n"
        + "android_resource_apk=" + work.resolve("resources.ap_") + "\n"
        + "android_custom_package=" + pkg + "\n");
    Files.write(extracted, extractedNow);
    Files.writeString(stampFile, stamp);
    System.out.println("[aar-tool] " + libDirs.size() + " AARs with resources, R for " + (pkgs.size() + 1) + " packages");
  }

  // ---- resource filters for aapt1 ----
  static final int FRAMEWORK_API = 29;
  static final Pattern API_QUALIFIER = Pattern.compile("-v(\\d+)(?:-|$)");
  /** aapt1 takes a fraction dimen only as <item type="dimen">. */
  static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-0-9.]+%p?)\\s*</dimen>");
  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
  static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
  /** aapt1 rejects a format on a framework attr used in a declare-styleable ("already defined"). */
  static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("(<attr\\s)format=\"[^\"]*\"\\s+(name=\"android:)");
  static final Pattern ATTR = Pattern.compile("<attr\\s[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)", Pattern.DOTALL);

  static void copyFiltered(Path from, Path to) throws IOException {
    List<Path> files;
    try (Stream<Path> s = Files.walk(from)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
    Map<String, String> macros = new HashMap<>();
    for (Path f : files)
      if (isValues(from, f)) {
        Matcher m = MACRO.matcher(Files.readString(f));
        while (m.find()) macros.put(m.group(1), m.group(2).trim());
      }
    for (Path f : files) {
      String dir = from.relativize(f).getName(0).toString();
      Matcher v = API_QUALIFIER.matcher(dir);
      if (v.find() && Integer.parseInt(v.group(1)) > FRAMEWORK_API) continue; // e.g. color-v31 -> @android:color/system_*
      Path t = to.resolve(from.relativize(f).toString());
      Files.createDirectories(t.getParent());
      if (!f.toString().endsWith(".xml")) { Files.copy(f, t); continue; }
      String x = Files.readString(f);
      if (isValues(from, f)) {
        x = MACRO.matcher(x).replaceAll("");
        x = ID_TAG.matcher(x).replaceAll("<item type=\"id\" name=\"$1\"/>");
        x = dedupeStyleableAttrs(x);
        x = FRACTION_DIMEN.matcher(x).replaceAll("<item name=\"$1\" type=\"dimen\">$2</item>");
        x = ANDROID_ATTR_FORMAT.matcher(x).replaceAll("$1$2");
      }
      else x = x.replace("\"@id/", "\"@+id/"); // aapt2 takes forward @id refs, aapt1 wants @+id
      if (!macros.isEmpty() && x.contains("@macro/")) {
        Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(x);
        StringBuilder b = new StringBuilder();
        while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
        m.appendTail(b);
        x = b.toString();
      }
      Files.writeString(t, x);
    }
  }

  static boolean isValues(Path resRoot, Path f) {
    return resRoot.relativize(f).getName(0).toString().startsWith("values") && f.toString().endsWith(".xml");
  }

  static String dedupeStyleableAttrs(String x) {
    Matcher m = STYLEABLE.matcher(x);
    StringBuilder b = new StringBuilder();
    while (m.find()) {
      Set<String> seen = new HashSet<>();
      Matcher am = ATTR.matcher(m.group(2));
      StringBuilder body = new StringBuilder();
      while (am.find()) am.appendReplacement(body, Matcher.quoteReplacement(seen.add(am.group(1)) ? am.group() : ""));
      am.appendTail(body);
      m.appendReplacement(b, Matcher.quoteReplacement(m.group(1) + body + m.group(3)));
    }
    m.appendTail(b);
    return b.toString();
  }

  // ---- helpers ----
  static void ensureAapt(Path base) throws Exception {
    boolean ok = Files.exists(Paths.get(FW)) && Stream.of(System.getenv("PATH").split(":"))
        .anyMatch(p -> Files.isExecutable(Paths.get(p, "aapt")));
    if (!ok) run(List.of("bash", base.resolve("build/install-aapt.sh").toString()));
  }

  static void run(List<String> cmd) throws Exception {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    // aapt1 warns a lot about the stub package's entry count: keep only lines that matter
    String shown = output.lines().filter(l -> !l.contains("ResourceType W") && !l.contains("Package not found for resource #0101")
        && !l.contains("ANDROID_AAPT_IGNORE") && !l.isBlank()).collect(Collectors.joining("\n"));
    if (rc != 0) throw new RuntimeException("failed (" + rc + "): " + String.join(" ", cmd) + "\n" + shown);
    if (!shown.isEmpty()) System.out.println(shown);
  }

  static List<String> unzip(InputStream in, Path dest, java.util.function.Predicate<String> filter) throws IOException {
    List<String> written = new ArrayList<>();
    try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        if (e.isDirectory() || !filter.test(e.getName())) continue;
        Path t = dest.resolve(e.getName()).normalize();
        if (!t.startsWith(dest)) throw new IOException("bad entry " + e.getName());
        Files.createDirectories(t.getParent());
        Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
        written.add(t.toString());
      }
    }
    return written;
  }

  static String fingerprint(List<Path> roots) throws Exception {
    MessageDigest md = MessageDigest.getInstance("SHA-256");
    for (Path r : roots) {
      if (!Files.exists(r)) continue;
      try (Stream<Path> s = Files.walk(r)) {
        // content, not mtime: the AARs are re-copied on every build
        for (Path p : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
          md.update((p + "\n").getBytes(StandardCharsets.UTF_8));
          md.update(Files.readAllBytes(p));
        }
      }
    }
    return HexFormat.of().formatHex(md.digest());
  }

  static String matchFirst(String s, String re) {
    Matcher m = Pattern.compile(re).matcher(s);
    if (!m.find()) throw new IllegalStateException("no match for " + re);
    return m.group(1);
  }

  static boolean isEmptyDir(Path d) throws IOException {
    if (!Files.isDirectory(d)) return true;
    try (Stream<Path> s = Files.list(d)) { return s.findAny().isEmpty(); }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
    }
  }
}
