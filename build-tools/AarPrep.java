import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Turns the AARs that maven-dependency-plugin copied into what javac, surefire and Robolectric need,
 * without Gradle or the Android SDK:
 *   1. unzips each AAR into WORK/NAME; puts the classes of its classes.jar and libs/*.jar into the
 *      main output folder (test-only AARs, e.g. androidx.test:monitor: into the test output folder);
 *   2. rewrites library resources that Debian's aapt 10 cannot read (see fixRes);
 *   3. runs aapt (v1) or aapt2 over the app's res/ and every AAR's res/: R.java for the app package
 *      and for every library package (--extra-packages), and the resource APK (with src/main/assets);
 *   4. writes com/android/tools/test_config.properties, which tells Robolectric where the APK is.
 *
 * Run by maven-antrun-plugin as: java build-tools/AarPrep.java key=value ... (keys: see main).
 */
public class AarPrep {
    static Map<String, String> opt = new HashMap<>();

    static String opt(String k) {
        String v = opt.get(k);
        if (v == null) throw new IllegalArgumentException("missing option " + k);
        return v;
    }

    public static void main(String[] args) throws Exception {
        for (String a : args) { int i = a.indexOf('='); opt.put(a.substring(0, i), a.substring(i + 1)); }
        Path mainAars = Paths.get(opt("mainAars"));      // AARs of compile + runtime scope
        Path allAars = Paths.get(opt("allAars"));        // AARs of every scope
        Path work = Paths.get(opt("work"));
        Path classes = Paths.get(opt("classes"));
        Path testClasses = Paths.get(opt("testClasses"));
        String tool = opt.getOrDefault("tool", "aapt");  // aapt (v1) or aapt2

        List<Path> libs = new ArrayList<>();
        for (Path aar : list(mainAars, ".aar")) libs.add(unpack(aar, work.resolve("main"), classes));
        Set<String> mainNames = list(mainAars, ".aar").stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        for (Path aar : list(allAars, ".aar"))
            if (!mainNames.contains(aar.getFileName().toString())) unpack(aar, work.resolve("test"), testClasses);

        // library packages whose R class the library's code may use: those with resources or a non-empty R.txt
        List<Path> resDirs = new ArrayList<>();
        TreeSet<String> packages = new TreeSet<>();
        for (Path lib : libs) {
            Path res = lib.resolve("res"), rtxt = lib.resolve("R.txt");
            boolean hasRes = Files.isDirectory(res) && hasFiles(res);
            if (hasRes) { dropNewer(res); fixRes(res, tool); resDirs.add(res); }
            if (hasRes || (Files.exists(rtxt) && Files.size(rtxt) > 0)) packages.add(manifestPackage(lib.resolve("AndroidManifest.xml")));
        }
        packages.remove(opt("package"));

        Path gen = Paths.get(opt("gen"));
        Path apk = Paths.get(opt("apk"));
        Files.createDirectories(gen);
        Files.createDirectories(apk.getParent());
        String manifest = opt("manifest"), appRes = opt("res"), framework = opt("framework");
        String extra = String.join(":", packages);
        Path assets = Paths.get(appRes).resolveSibling("assets");  // src/main/assets, packed into the apk Robolectric reads
        if (tool.equals("aapt2")) {
            // aapt2: compile every res folder, then link; with -R the last overlay wins, so the app goes last
            Path flat = work.resolve("flat");
            Files.createDirectories(flat);
            List<String> link = new ArrayList<>(List.of(opt("aapt2"), "link", "--auto-add-overlay", "--no-version-vectors",
                    "-I", framework, "--manifest", manifest, "--java", gen.toString(), "-o", apk.toString()));
            if (!extra.isEmpty()) link.addAll(List.of("--extra-packages", extra));
            for (Path res : resDirs) link.addAll(List.of("-R", compile(res, flat).toString()));
            link.addAll(List.of("-R", compile(Paths.get(appRes), flat).toString()));
            if (Files.isDirectory(assets)) link.addAll(List.of("-A", assets.toString()));
            run(link);
        } else {
            // aapt v1: with several -S the first wins, so the app goes first
            List<String> cmd = new ArrayList<>(List.of(opt("aapt"), "package", "-f", "-m", "--auto-add-overlay",
                    "--no-version-vectors", "-M", manifest, "-I", framework, "-S", appRes));
            for (Path res : resDirs) cmd.addAll(List.of("-S", res.toString()));
            if (!extra.isEmpty()) cmd.addAll(List.of("--extra-packages", extra));
            if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
            cmd.addAll(List.of("-J", gen.toString(), "-F", apk.toString()));
            run(cmd);
        }

        Path cfg = Paths.get(opt("testConfig"));
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + Paths.get(manifest).toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=" + opt("package") + "\n");
        System.out.println("AarPrep: " + libs.size() + " AARs, " + resDirs.size() + " with resources, R for "
                + (packages.size() + 1) + " packages, " + tool + " -> " + apk);
    }

    static List<Path> list(Path dir, String suffix) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    /** Unzips AAR into OUT/NAME (fresh) and the classes of classes.jar and libs/*.jar into classesDir. */
    static Path unpack(Path aar, Path out, Path classesDir) throws IOException {
        String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
        Path dir = out.resolve(name);
        deleteTree(dir);
        Files.createDirectories(dir);
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                Path target = dir.resolve(e.getName()).normalize();
                if (!target.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(target); continue; }
                Files.createDirectories(target.getParent());
                Files.copy(zin, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        jars.addAll(list(dir.resolve("libs"), ".jar"));
        for (Path jar : jars) {
            try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(jar))) {
                for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                    String n = e.getName();
                    if (e.isDirectory() || n.startsWith("META-INF/") || n.endsWith("module-info.class")) continue;
                    Path target = classesDir.resolve(n).normalize();
                    if (!target.startsWith(classesDir)) continue;
                    Files.createDirectories(target.getParent());
                    Files.copy(zin, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return dir;
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    static String manifestPackage(Path manifest) throws Exception {
        var f = DocumentBuilderFactory.newInstance();
        String pkg = f.newDocumentBuilder().parse(manifest.toFile()).getDocumentElement().getAttribute("package");
        if (pkg.isEmpty()) throw new IllegalStateException("no package in " + manifest);
        return pkg;
    }

    static final Pattern API_QUALIFIER = Pattern.compile(".*-v(\\d+)$");

    /**
     * Deletes library resource folders qualified for an API level above maxResApi (e.g. values-v31 when
     * linking against Debian's API 29 framework-res.apk, which lacks what they refer to); the device then
     * falls back to the unqualified resources, as an older device would.
     */
    static void dropNewer(Path res) throws IOException {
        String max = opt.getOrDefault("maxResApi", "");
        if (max.isEmpty()) return;
        try (Stream<Path> s = Files.list(res)) {
            for (Path d : s.collect(Collectors.toList())) {
                Matcher m = API_QUALIFIER.matcher(d.getFileName().toString());
                if (m.matches() && Integer.parseInt(m.group(1)) > Integer.parseInt(max)) deleteTree(d);
            }
        }
    }

    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">(.*?)</macro>\\s*", Pattern.DOTALL);
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

    /**
     * Library resources that Debian's aapt 10 / aapt2 2.19 reject, rewritten to what they mean:
     *  - <macro> (aapt2 of build-tools 31+; material 1.9.0+): each @macro/x is replaced by its value (both tools);
     *  - for aapt v1 only: <id name="x"/> -> <item type="id" name="x"/>; a format on a framework attr inside
     *    declare-styleable is dropped; @id/x in a layout or other XML file -> @+id/x (v1 cannot resolve an id
     *    used before the @+id that declares it); <dimen>30%</dimen> -> <item type="dimen">30%</item>.
     */
    static void fixRes(Path res, String tool) throws IOException {
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) {
            xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        Map<String, String> macros = new HashMap<>();
        Map<Path, String> text = new LinkedHashMap<>();
        for (Path p : xmls) {
            String t = Files.readString(p, StandardCharsets.UTF_8);
            if (isValues(res, p) && t.contains("<macro ")) {
                Matcher m = MACRO.matcher(t);
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
                t = MACRO.matcher(t).replaceAll("");
            }
            text.put(p, t);
        }
        for (Map.Entry<Path, String> e : text.entrySet()) {
            Path p = e.getKey();
            String t = e.getValue(), orig = Files.readString(p, StandardCharsets.UTF_8);
            for (int i = 0; i < 5 && t.contains("@macro/"); i++) {
                t = MACRO_REF.matcher(t).replaceAll(m -> {
                    String v = macros.get(m.group(1));
                    if (v == null) throw new IllegalStateException("unknown macro " + m.group() + " in " + p);
                    return Matcher.quoteReplacement(v);
                });
            }
            if (maxApi() < 31) {
                // android:lStar (API 31) is unknown to an older framework: core >= 1.7.0 lists it in its
                // ColorStateListItem styleable, whose index field R.styleable.ColorStateListItem_android_lStar
                // core's code reads. A local attr android_lStar keeps that field (never set, so core falls back
                // to app:lStar, as on a device before API 31); an android:lStar attribute in a file is dropped.
                if (isValues(res, p)) t = t.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
                else t = t.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
            }
            if (tool.equals("aapt")) {
                if (isValues(res, p)) {
                    t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    t = t.replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
                    t = t.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
                    t = t.replaceAll("<dimen name=\"([^\"]+)\">([-0-9.]+%p?)</dimen>", "<item name=\"$1\" type=\"dimen\">$2</item>");
                } else {
                    t = t.replace("=\"@id/", "=\"@+id/");
                }
            }
            if (!t.equals(orig)) Files.writeString(p, t, StandardCharsets.UTF_8);
        }
    }

    static int maxApi() {
        String max = opt.getOrDefault("maxResApi", "");
        return max.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(max);
    }

    static boolean isValues(Path res, Path p) {
        return res.relativize(p).getName(0).toString().startsWith("values");
    }

    static Path compile(Path res, Path flatDir) throws IOException, InterruptedException {
        Path out = flatDir.resolve(res.getParent().getFileName() + ".flata");
        run(List.of(opt("aapt2"), "compile", "--dir", res.toString(), "-o", out.toString()));
        return out;
    }

    static void run(List<String> cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println("AarPrep: failed (" + rc + "): " + String.join(" ", cmd));
            System.exit(rc);
        }
    }
}
