/*
 * Prepares a build from the JDK alone: it copies the app sources into a staging tree, unpacks
 * Android archives into class directories, rewrites their resources, runs aapt to produce R.java
 * and a resource package, and writes a test config. `main` sets the shared `base` and `target`
 * paths first, and every other method resolves against them, so it must run before they are used.
 * Data flows from `stage` and `unpackAar` (which fills `resDirs` and `packages`) into `link`.
 * `link` then adds its generated sources to the staging tree.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step, JDK only (run by exec:exec in generate-sources):
 * 1. stages src/main/java into target/staged, less the files that build/left-out.txt names;
 * 2. unpacks each AAR's classes.jar and libs/*.jar into target/classes (test AARs into target/test-classes);
 * 3. mends the AARs' resources for Debian's aapt and links src/main/res with them into R.java and a resource APK;
 * 4. writes Robolectric's test_config.properties.
 */
public class Prepare {
    /**
     * Project root made absolute from the first argument; it is null until `main` sets it.
     */
    static Path base;
    /**
     * Holds `base/target`, the root of every output this step writes.
     */
    static Path target;

    public static void main(String[] args) throws Exception {
        base = Path.of(args[0]).toAbsolutePath();
        Path frameworkRes = Path.of(args[1]);
        target = base.resolve("target");
        Path staged = target.resolve("staged");
        // `stage` wipes the staged tree first, so files removed from src/main/java do not linger
        // between builds.
        stage(base.resolve("src/main/java"), staged, readLeftOut());
        // stand-ins for outside libraries (stubs/java) compile with the app
        copyTree(base.resolve("stubs/java"), staged);
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);
        // Filled by `unpackAar` with each main AAR's `res` directory; `link` turns each one into
        // an `-S` argument.
        List<Path> resDirs = new ArrayList<>();
        // A `TreeSet`, so duplicate manifest packages collapse and `link` joins them in sorted
        // order.
        Set<String> packages = new TreeSet<>();
        Path aarClasses = target.resolve("aar-classes");
        // `list` sorts by name. When two AARs hold the same class file, the later name wins,
        // because copies replace existing files.
        for (Path aar : list(target.resolve("aars/main"))) {
            unpackAar(aar, aarClasses, resDirs, packages);
        }
        // Main AAR classes are gathered in aar-classes and then copied over into target/classes.
        copyTree(aarClasses, classes);
        for (Path aar : list(target.resolve("aars/test"))) {
            // Test AARs get null lists, so `unpackAar` returns after extracting jars; their
            // resources and packages never reach aapt.
            unpackAar(aar, testClasses, null, null);
        }
        // If an AAR declares the app's own package, it is not passed again through
        // `--extra-packages`.
        packages.remove("atws.app");
        link(staged, frameworkRes, resDirs, packages);
        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // These paths point at files that `link` produced or that the project holds, so this runs
        // last.
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_custom_package=atws.app\n");
    }

    /**
     * Missing file gives an empty set; each non-blank line not starting with `#` is one path
     * relative to src/main/java.
     */
    static Set<String> readLeftOut() throws IOException {
        Set<String> out = new HashSet<>();
        Path file = base.resolve("build/left-out.txt");
        if (Files.exists(file)) {
            for (String line : Files.readAllLines(file)) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    out.add(line);
                }
            }
        }
        return out;
    }

    static void stage(Path src, Path staged, Set<String> leftOut) throws IOException {
        deleteTree(staged);
        try (Stream<Path> files = Files.walk(src)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                // Separators become forward slashes, so entries in left-out.txt match on any
                // platform.
                String rel = src.relativize(file).toString().replace('\\', '/');
                if (leftOut.contains(rel)) {
                    continue;
                }
                Path to = staged.resolve(rel);
                Files.createDirectories(to.getParent());
                Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> s = Files.list(dir)) {
            // Only `.aar` files, sorted by path; a missing directory yields an empty list rather
            // than an exception.
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
    }

    static void unpackAar(Path aar, Path classes, List<Path> resDirs, Set<String> packages) throws IOException {
        // An archive named `foo.aar` unpacks into `target/aar-unpacked/foo`, which is wiped first
        // so stale entries vanish.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path out = target.resolve("aar-unpacked").resolve(name);
        deleteTree(out);
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory()) {
                    continue;
                }
                Path to = out.resolve(e.getName()).normalize();
                // An entry whose normalized path lands outside the unpack directory, such as one
                // containing `../`, is skipped.
                if (!to.startsWith(out)) {
                    continue;
                }
                Files.createDirectories(to.getParent());
                // `ZipInputStream` is positioned at the current entry, so this copies just that
                // entry's bytes.
                Files.copy(zip, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        List<Path> jars = new ArrayList<>();
        if (Files.exists(out.resolve("classes.jar"))) {
            jars.add(out.resolve("classes.jar"));
        }
        if (Files.isDirectory(out.resolve("libs"))) {
            try (Stream<Path> s = Files.list(out.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            unzipJar(jar, classes);
        }
        if (resDirs == null) {
            return;
        }
        Path manifest = out.resolve("AndroidManifest.xml");
        if (Files.exists(manifest)) {
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
            // A package is recorded only when the AAR also ships a `res` directory, since only
            // then does aapt generate an R class for it.
            if (m.find() && Files.isDirectory(out.resolve("res"))) {
                packages.add(m.group(1));
            }
        }
        Path res = out.resolve("res");
        if (Files.isDirectory(res)) {
            // The rewrite happens in place before the directory is handed to aapt.
            mendResources(res);
            resDirs.add(res);
        }
    }

    static void unzipJar(Path jar, Path classes) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String n = e.getName();
                // Everything under `META-INF/` is dropped except `.kotlin_module` files.
                if (e.isDirectory() || (n.startsWith("META-INF/") && !n.endsWith(".kotlin_module"))) {
                    continue;
                }
                Path to = classes.resolve(n).normalize();
                if (!to.startsWith(classes)) {
                    continue;
                }
                Files.createDirectories(to.getParent());
                Files.copy(zip, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Captures the API level of a `-vNN` qualifier, e.g. `values-v31` gives 31.
     */
    static final Pattern VERSION_DIR = Pattern.compile("-v(\\d+)(-|$)");
    /**
     * Matches a whole `<macro>` element; group 1 is its name and group 2 its text, which is
     * trimmed when stored.
     */
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");

    /** Makes the newer AAR resources readable by Debian's aapt. */
    static void mendResources(Path res) throws IOException {
        List<Path> dirs;
        // Lists resource type directories only; first-level files are ignored.
        try (Stream<Path> s = Files.list(res)) {
            dirs = s.filter(Files::isDirectory).toList();
        }
        Map<String, String> macros = new HashMap<>();
        for (Path dir : dirs) {
            Matcher v = VERSION_DIR.matcher(dir.getFileName().toString());
            // Directories qualified above API 29 are deleted; e.g. `values-v31` goes while
            // `drawable-v21` stays.
            if (v.find() && Integer.parseInt(v.group(1)) > 29) {
                deleteTree(dir);
                continue;
            }
            // Macros are collected from every surviving `values*` directory before any file is
            // rewritten, so a reference resolves whichever file defines it.
            if (dir.getFileName().toString().startsWith("values")) {
                for (Path f : files(dir)) {
                    Matcher m = MACRO.matcher(Files.readString(f));
                    while (m.find()) {
                        macros.put(m.group(1), m.group(2).trim());
                    }
                }
            }
        }
        for (Path dir : dirs) {
            // Skips directories deleted in the first pass, because `dirs` still lists them.
            if (!Files.isDirectory(dir)) {
                continue;
            }
            boolean values = dir.getFileName().toString().startsWith("values");
            for (Path f : files(dir)) {
                if (!f.toString().endsWith(".xml")) {
                    continue;
                }
                String text = Files.readString(f);
                String mended = text;
                // Up to five passes resolve macros that refer to other macros; e.g. if `a` is
                // `@macro/b` and `b` is `12dp`, a later pass turns the leftover `@macro/b` into
                // `12dp`.
                for (int i = 0; i < 5 && mended.contains("@macro/"); i++) {
                    for (Map.Entry<String, String> m : macros.entrySet()) {
                        // Only references ending at a quote (attribute values) or enclosed as
                        // element text are replaced.
                        mended = mended.replace("@macro/" + m.getKey() + "\"", m.getValue() + "\"")
                                .replace(">@macro/" + m.getKey() + "<", ">" + m.getValue() + "<");
                    }
                }
                if (values) {
                    // Macro definitions are then removed from values files.
                    mended = MACRO.matcher(mended).replaceAll("");
                    // `<id name="x"/>` becomes `<item type="id" name="x"/>`.
                    mended = mended.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    // Drops the `format` attribute from `android:` attr declarations, whether it
                    // comes after the name or before it.
                    mended = mended.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                            .replaceAll("<attr format=\"[^\"]*\" (name=\"android:[^\"]+\")", "<attr $1");
                    // A numeric or percent dimen becomes a fraction item; e.g. `<dimen
                    // name="d">50%p</dimen>` turns into `<item type="dimen" name="d"
                    // format="fraction">50%p</item>`.
                    mended = mended.replaceAll("<dimen name=\"([^\"]+)\">([-0-9.]+%p?)</dimen>",
                            "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
                    if (dir.getFileName().toString().equals("values") && f.getFileName().toString().equals("values.xml")) {
                        // Removes the `android:lStar` attr only from the base values/values.xml;
                        // `link` later restores the R field that androidx reads.
                        mended = mended.replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
                    }
                } else {
                    // In layouts and other XML, `@id/` references become `@+id/`, so an id
                    // referenced before it is declared still gets created.
                    mended = mended.replace("\"@id/", "\"@+id/");
                }
                // Files are written only when something changed.
                if (!mended.equals(text)) {
                    Files.writeString(f, mended);
                }
            }
        }
    }

    static List<Path> files(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(Files::isRegularFile).toList();
        }
    }

    static void link(Path staged, Path frameworkRes, List<Path> resDirs, Set<String> packages) throws Exception {
        // `-m` with `-J` writes R.java into generated-r; `-F` writes the resource package that the
        // test config names.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes.toString(),
                "-J", target.resolve("generated-r").toString(),
                "-F", target.resolve("resources.ap_").toString()));
        Path ownRes = base.resolve("src/main/res");
        // The app's own res comes first, before the AAR directories, which keep their unpack
        // order.
        if (Files.isDirectory(ownRes)) {
            cmd.add("-S");
            cmd.add(ownRes.toString());
        }
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            // Packages are joined with colons, e.g. `a.b:c.d`.
            cmd.add(String.join(":", packages));
        }
        Files.createDirectories(target.resolve("generated-r"));
        // aapt's output goes to this process's console, and a nonzero exit stops the build.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        Path generated = target.resolve("generated-r");
        // androidx.core reads ColorStateListItem_android_lStar, dropped above: it points at the app's lStar.
        try (Stream<Path> s = Files.walk(generated)) {
            for (Path r : (Iterable<Path>) s.filter(f -> f.getFileName().toString().equals("R.java"))::iterator) {
                String text = Files.readString(r);
                Matcher m = Pattern.compile("public static final int ColorStateListItem_lStar\\s*=\\s*(\\d+);").matcher(text);
                // The alias is added only once. It takes the index of `ColorStateListItem_lStar`,
                // e.g. `= 3` yields `ColorStateListItem_android_lStar = 3`.
                if (m.find() && !text.contains("ColorStateListItem_android_lStar")) {
                    text = text.replace(m.group(), m.group() + "\n        public static final int ColorStateListItem_android_lStar = " + m.group(1) + ";");
                    Files.writeString(r, text);
                }
            }
        }
        // The generated R sources join the staged tree, so they compile with the app.
        copyTree(generated, staged);
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                // Keeps each file's path relative to `from`; existing files at the destination are
                // overwritten.
                Path dest = to.resolve(from.relativize(p).toString());
                Files.createDirectories(dest.getParent());
                Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order places children before their parents, so each directory is empty by
            // the time it is deleted.
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(p);
            }
        }
    }
}
