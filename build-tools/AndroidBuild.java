/*
 * Turns the project's AAR dependencies into inputs for a plain JVM compile and for Robolectric.
 * Library classes go into target/classes or target/test-classes. Main-scope library res is
 * unpacked, adjusted and passed with the app's res to aapt, which makes the resource package, the
 * app's R and R.txt. main hashes a description of all inputs and returns early when it matches the
 * stored stamp; otherwise it unpacks (jetifying support-library AARs first), runs aapt, then
 * writeLibraryR, which reads aapt's R.txt, and last writes the Robolectric properties and the
 * stamps. The static paths are set at the top of main, before any helper builds a path from them.
 */
import java.io.*;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android part of the Maven build (run by maven-antrun-plugin, phase generate-sources):
 * jetifies the AARs built on the old support library, unpacks every AAR (classes into target/classes or
 * target/test-classes, res for aapt), fixes library res that aapt v1 rejects, runs Debian's aapt to make the
 * resource package and the app's R, writes R classes for the library packages and the Robolectric config.
 * Arguments: project dir, build dir.
 */
public class AndroidBuild {
    /**
     * Set only by main from its two arguments; android is the build dir's android subfolder, which
     * holds the dependency lists, stamp, unpacked AARs, jetified copies and aapt output.
     */
    static Path base, target, android;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        target = Paths.get(args[1]);
        android = target.resolve("android");
        // The lists come from android/aars-main.txt and aars-test.txt, which must exist before
        // this runs; a missing file gives an empty list rather than an error.
        List<Path> mainAars = aarList("aars-main.txt"), testAars = new ArrayList<>(aarList("aars-test.txt"));
        // After this removal, an AAR named on both lists is unpacked only into target/classes,
        // never a second time into test-classes.
        testAars.removeAll(mainAars);

        String stamp = fingerprint(mainAars, testAars);
        Path stampFile = android.resolve("stamp.txt");
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
                && Files.exists(target.resolve("classes/META-INF/android-stamp"))) {
            System.out.println("Android resources up to date");
            return;
        }
        // Old unpacked AARs and generated R sources go first, so a package dropped from the list
        // leaves no stale res or R class behind.
        deleteTree(android.resolve("aars"));
        deleteTree(target.resolve("generated-sources/r"));

        List<String> packages = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        for (Path aar : mainAars) {
            // unpack returns null for an AAR without a manifest or without a package attribute in
            // it, and such an AAR contributes classes at most, with no res and no R class.
            Path dir = unpack(jetified(aar), target.resolve("classes"));
            if (dir == null) continue;
            // The directory name is the manifest package; writeLibraryR uses it both to find the
            // library's R.txt and as the Java package of its R class.
            packages.add(dir.getFileName().toString());
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                // The res is edited in place here, so aapt below reads the adjusted files.
                fixResources(res);
                resDirs.add(res);
            }
        }
        // Test AARs give classes only: their res and packages are not collected, so aapt and
        // writeLibraryR never see them.
        for (Path aar : testAars) unpack(jetified(aar), target.resolve("test-classes"));

        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        // -m lays R.java out in package folders under -J, --auto-add-overlay lets later -S dirs
        // add resources and not only override, --output-text-symbols writes R.txt into android,
        // --no-crunch skips PNG processing and -0 wav stores wav files uncompressed. The app's own
        // res is the first -S, which aapt lets take precedence over the library dirs appended
        // after it.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", rDir.toString(), "-F", android.resolve("resources.ap_").toString(),
                "--output-text-symbols", android.toString(), "--no-crunch", "-0", "wav",
                "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) cmd.addAll(List.of("-S", res.toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
        // A record of the exact command line; nothing in this class reads it back.
        Files.writeString(android.resolve("aapt-command.txt"), String.join(" ", cmd));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // A failing aapt stops the build before R classes or stamps are written, so the next run
        // retries everything.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Must follow aapt, since it reads the R.txt that aapt just wrote.
        writeLibraryR(packages, rDir);
        Files.copy(base.resolve("src/main/AndroidManifest.xml"), android.resolve("AndroidManifest.xml"), StandardCopyOption.REPLACE_EXISTING);
        // Robolectric reads this properties file from the test classpath to find the manifest, the
        // resource package and the R package.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + android.resolve("AndroidManifest.xml")
                + "\nandroid_resource_apk=" + android.resolve("resources.ap_")
                + "\nandroid_custom_package=com.jalvador.workout\n");
        // The stamps are written last, so a run that fails anywhere earlier is never taken as up
        // to date.
        Files.createDirectories(target.resolve("classes/META-INF"));
        Files.writeString(target.resolve("classes/META-INF/android-stamp"), stamp);
        Files.writeString(stampFile, stamp);
    }

    static List<Path> aarList(String name) throws IOException {
        Path file = android.resolve(name);
        if (!Files.exists(file)) return List.of();
        // Splitting on colons and line breaks accepts both a classpath-style list and one path per
        // line; entries not ending in .aar, such as jars, are dropped.
        return Arrays.stream(Files.readString(file).split("[:\\n\\r]+"))
                .map(String::trim).filter(s -> s.endsWith(".aar")).map(Paths::get).collect(Collectors.toList());
    }

    /**
     * Hashes each input's path, size and modification time, not its content: touching a res file
     * changes the stamp even with identical bytes. This script is itself an input, so editing it
     * forces a rerun, and Files.size throws if a listed AAR is missing.
     */
    static String fingerprint(List<Path> mainAars, List<Path> testAars) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        List<Path> inputs = new ArrayList<>(mainAars);
        inputs.addAll(testAars);
        inputs.add(base.resolve("src/main/AndroidManifest.xml"));
        inputs.add(base.resolve("build-tools/AndroidBuild.java"));
        for (String dir : List.of("src/main/res", "src/main/assets")) {
            if (Files.isDirectory(base.resolve(dir))) {
                try (Stream<Path> files = Files.walk(base.resolve(dir))) {
                    // Sorting makes the hash independent of the order in which the walk returns
                    // files.
                    files.filter(Files::isRegularFile).sorted().forEach(inputs::add);
                }
            }
        }
        for (Path p : inputs) {
            digest.update((p + " " + Files.size(p) + " " + Files.getLastModifiedTime(p).toMillis() + "\n").getBytes(StandardCharsets.UTF_8));
        }
        // A SHA-256 digest is 32 bytes, so the stamp is 64 hex characters.
        return HexFormat.of().formatHex(digest.digest());
    }

    /** An AAR whose classes name the old support library and never androidx goes through jetifier once. */
    static Path jetified(Path aar) throws Exception {
        // An AAR without classes.jar becomes an empty string, holds no support reference and is
        // returned unchanged.
        byte[] jar = entry(aar, "classes.jar");
        // ISO-8859-1 maps every byte to exactly one char, so raw class bytes become searchable
        // text without decoding errors.
        String classes = new String(jar == null ? new byte[0] : classNames(jar), StandardCharsets.ISO_8859_1);
        // An AAR that mentions both the old support library and androidx is left as it is.
        if (!classes.contains("android/support/") || classes.contains("androidx/")) return aar;
        Path out = android.resolve("jetified").resolve(aar.getFileName());
        // A cached copy is reused only when it is strictly newer than its source AAR; otherwise it
        // is deleted and rebuilt.
        if (Files.exists(out) && Files.getLastModifiedTime(out).compareTo(Files.getLastModifiedTime(aar)) > 0) return out;
        Files.createDirectories(out.getParent());
        Files.deleteIfExists(out);
        // The jetifier classes are reached by reflection, so they need to be on this program's
        // runtime classpath only.
        Class<?> parser = Class.forName("com.android.tools.build.jetifier.core.config.ConfigParser");
        Object config = parser.getMethod("loadDefaultConfig").invoke(parser.getField("INSTANCE").get(null));
        Class<?> processorClass = Class.forName("com.android.tools.build.jetifier.processor.Processor");
        Class<?> companionClass = Class.forName("com.android.tools.build.jetifier.processor.Processor$Companion");
        Object companion = processorClass.getField("Companion").get(null);
        // The factory is found by name among the companion's public methods and called statically,
        // with the companion first and the rest positional, so the argument list must match that
        // method's parameters exactly; findFirst().get() throws if the name is absent.
        Method create = Arrays.stream(companionClass.getMethods()).filter(m -> m.getName().equals("createProcessor4$default")).findFirst().get();
        Object processor = create.invoke(null, companion, config, false, false, false, false, false, null, null, 0xFE, null);
        Class<?> mapping = Class.forName("com.android.tools.build.jetifier.processor.FileMapping");
        // One mapping pairs the input AAR with the output path that the transform writes.
        Object files = Set.of(mapping.getConstructor(File.class, File.class).newInstance(aar.toFile(), out.toFile()));
        Method transform = Arrays.stream(processorClass.getMethods()).filter(m -> m.getName().equals("transform2$default")).findFirst().get();
        transform.invoke(null, processor, files, false, false, 0x6, null);
        System.out.println("Jetified " + aar.getFileName());
        return out;
    }

    /**
     * Concatenates every entry name and the raw bytes of each .class entry; class files keep the
     * names of the types they reference as text, so a search for android/support/ also finds
     * references, not only packaged classes.
     */
    static byte[] classNames(byte[] jar) throws IOException {
        ByteArrayOutputStream names = new ByteArrayOutputStream();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                names.write(e.getName().getBytes(StandardCharsets.UTF_8));
                if (e.getName().endsWith(".class")) names.write(zip.readAllBytes());
            }
        }
        return names.toByteArray();
    }

    /**
     * Reads the whole named entry, or returns null when the zip has none; the zip is closed before
     * returning.
     */
    static byte[] entry(Path zipFile, String name) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile.toFile())) {
            ZipEntry e = zip.getEntry(name);
            return e == null ? null : zip.getInputStream(e).readAllBytes();
        }
    }

    /** Unzips the AAR to android/aars/PACKAGE and its jars into classes; returns the dir, or null without a manifest. */
    static Path unpack(Path aar, Path classes) throws IOException {
        byte[] manifest = entry(aar, "AndroidManifest.xml");
        if (manifest == null) return null;
        // The package is taken by regex from the manifest text, and the first package attribute
        // found wins.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(manifest, StandardCharsets.UTF_8));
        if (!m.find()) return null;
        Path dir = android.resolve("aars").resolve(m.group(1));
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                if (e.isDirectory()) continue;
                byte[] data = zip.getInputStream(e).readAllBytes();
                // Every jar, classes.jar and any bundled one, goes into the shared classes dir,
                // and Files.write overwrites, so a class found in two AARs keeps the later AAR's
                // copy in list order; all other entries keep their paths under dir.
                if (e.getName().endsWith(".jar")) unzipClasses(data, classes);
                else write(dir.resolve(e.getName()), data);
            }
        }
        return dir;
    }

    static void unzipClasses(byte[] jar, Path classes) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String name = e.getName();
                // Jar manifests and module-info.class, which many jars carry under the same name,
                // are not copied into the shared output; other META-INF files are.
                if (e.isDirectory() || name.startsWith("META-INF/MANIFEST") || name.endsWith("module-info.class")) continue;
                write(classes.resolve(name), zip.readAllBytes());
            }
        }
    }

    static void write(Path path, byte[] data) throws IOException {
        // Creates missing parent directories first; an existing file at the path is overwritten.
        Files.createDirectories(path.getParent());
        Files.write(path, data);
    }

    /** Library res as aapt v1 against API 29 accepts it. */
    static void fixResources(Path res) throws IOException {
        try (Stream<Path> dirs = Files.list(res)) {
            for (Path dir : dirs.collect(Collectors.toList())) {
                // Only a trailing -vN qualifier counts: values-v31 and drawable-v30 are deleted,
                // while values-v21 and values-night-v8 stay.
                Matcher v = Pattern.compile("-v(\\d+)$").matcher(dir.getFileName().toString());
                if (v.find() && Integer.parseInt(v.group(1)) > 29) deleteTree(dir);
            }
        }
        try (Stream<Path> files = Files.walk(res)) {
            // Only XML files whose parent directory name starts with values are rewritten.
            for (Path file : files.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                // <id name= becomes an id item, a dimen whose text ends in % becomes a fraction
                // item (<dimen name="x">50%</dimen> turns into <item name="x" type="dimen"
                // format="fraction">50%</item>), and format is removed from attr elements naming
                // an android: attribute, whether it stands before or after name.
                String xml = Files.readString(file), fixed = xml
                        .replaceAll("<id\\s+name=", "<item type=\"id\" name=")
                        .replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>")
                        .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:")
                        .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
                fixed = dropDuplicateAttrs(fixed);
                // Only files that actually changed are written back.
                if (!fixed.equals(xml)) Files.writeString(file, fixed);
            }
        }
        // Runs after the rewrites, so <id> elements already in item form are counted as declared.
        declareForwardIds(res);
    }

    /** aapt v1 takes an @id/x that a layout names before its @+id/x only once x is declared: declare each one. */
    static void declareForwardIds(Path res) throws IOException {
        // used is a TreeSet so that the generated file lists ids in sorted order and comes out the
        // same on every run.
        Set<String> declared = new HashSet<>(), used = new TreeSet<>();
        try (Stream<Path> files = Files.walk(res)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String xml = Files.readString(file);
                boolean values = file.getParent().getFileName().toString().startsWith("values");
                // In values files an id item may put type before or after name, and either group 1
                // or group 2 holds the name. Elsewhere each @id/ or @+id/ reference counts as
                // used; @android:id/x does not match, since id/ must follow @ or @+ directly.
                Matcher m = Pattern.compile(values ? "type=\"id\" name=\"([^\"]+)\"|name=\"([^\"]+)\" type=\"id\"" : "@\\+?id/([A-Za-z0-9_.]+)").matcher(xml);
                while (m.find()) (values ? declared : used).add(m.group(1) != null ? m.group(1) : m.group(2));
            }
        }
        // Example: a layout using @id/title and @+id/title with no values declaration yields one
        // item for title; when nothing is missing, no file is written.
        used.removeAll(declared);
        if (used.isEmpty()) return;
        StringBuilder xml = new StringBuilder("<resources>\n");
        for (String id : used) xml.append("<item type=\"id\" name=\"").append(id).append("\"/>\n");
        write(res.resolve("values/zz_aapt1_ids.xml"), xml.append("</resources>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    static String dropDuplicateAttrs(String xml) {
        // Each declare-styleable block keeps the first attr of each name and loses later ones,
        // together with their leading whitespace; text outside the blocks is copied unchanged.
        Matcher styleable = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(xml);
        StringBuilder out = new StringBuilder();
        while (styleable.find()) {
            Set<String> seen = new HashSet<>();
            // An attr matches either self-closed or with a body up to its </attr>, so an enum or
            // flag attr is dropped whole.
            Matcher attr = Pattern.compile("(?s)\\s*<attr name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)").matcher(styleable.group());
            StringBuilder block = new StringBuilder();
            while (attr.find()) attr.appendReplacement(block, seen.add(attr.group(1)) ? Matcher.quoteReplacement(attr.group()) : "");
            attr.appendTail(block);
            // quoteReplacement makes $ and \ in the XML be copied literally.
            styleable.appendReplacement(out, Matcher.quoteReplacement(block.toString()));
        }
        styleable.appendTail(out);
        return out.toString();
    }

    /** R for each library package: the names of its own R.txt, the values of the app's R.txt. */
    static void writeLibraryR(List<String> packages, Path rDir) throws IOException {
        Map<String, String> values = new HashMap<>();
        // An R.txt line reads javatype kind name value, e.g. int string app_name 0x7f0b0001; the
        // map keys kind and name to javatype and value, and the split limit of 4 keeps a styleable
        // array value like { 0x1, 0x2 } whole.
        for (String line : Files.readAllLines(android.resolve("R.txt"))) {
            String[] p = line.split(" ", 4);
            values.put(p[1] + " " + p[2], p[0] + " " + p[3]);
        }
        for (String pkg : packages) {
            Path txt = android.resolve("aars").resolve(pkg).resolve("R.txt");
            // The app's own package is skipped because aapt already wrote its R under -J.
            if (!Files.exists(txt) || pkg.equals("com.jalvador.workout")) continue;
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : Files.readAllLines(txt)) {
                String[] p = line.split(" ", 4);
                // Lines with fewer than three fields are skipped, and names missing from the app's
                // R.txt are left out.
                if (p.length < 3) continue;
                String value = values.get(p[1] + " " + p[2]);
                if (value == null) continue;
                String[] v = value.split(" ", 2);
                // Example: library line int string title 0x7f010000 with app line int string title
                // 0x7f0b0007 gives public static final int title = 0x7f0b0007; so library code
                // uses the ids of the resource package aapt built.
                types.computeIfAbsent(p[1], t -> new StringBuilder()).append("public static final ").append(v[0]).append(' ')
                        .append(p[2]).append(" = ").append(v[1]).append(";\n");
            }
            StringBuilder java = new StringBuilder("package " + pkg + ";\npublic final class R {\n");
            // The TreeMap emits the inner classes in sorted type order; int[] values come out as
            // array initializers.
            types.forEach((type, body) -> java.append("public static final class ").append(type).append(" {\n").append(body).append("}\n"));
            write(rDir.resolve(pkg.replace('.', '/')).resolve("R.java"), java.append("}\n").toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order puts deeper paths before their parents, so files are deleted before
            // the directories that hold them.
            for (Path p : files.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
