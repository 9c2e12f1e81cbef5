import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build steps that plain Maven lacks for an Android app. JDK only; Maven runs it in source-file
 * mode (java tools/AndroidBuild.java ...) from exec-maven-plugin, so nothing is compiled first.
 *
 *   unpack-aars LOCAL_REPO AAR_DIR MAIN_LIST MAIN_CLASSES [ALL_LIST TEST_CLASSES]
 *       MAIN_LIST / ALL_LIST: files written by dependency:build-classpath (includeTypes=aar).
 *       Unzips each AAR into AAR_DIR/GROUP.ARTIFACT/, copies the classes of its classes.jar and
 *       libs/*.jar into MAIN_CLASSES (test-only AARs, those in ALL_LIST but not in MAIN_LIST:
 *       into TEST_CLASSES; "-" skips either), and writes AAR_DIR/libraries.txt (dir, manifest
 *       package, has res, has R.txt), in Maven's dependency order.
 *       Never give kotlinc's own output folder (target/classes) as MAIN_CLASSES: Kotlin 1.7
 *       then fails to see nested classes of the libraries (see the report).
 *   aapt AAPT FRAMEWORK_APK MANIFEST APP_RES ASSETS AAR_DIR GEN_DIR RESOURCE_APK [EXTRA_PACKAGES]
 *       Runs aapt 1 on the app res plus every AAR's res (app first, then the AARs in
 *       dependency order), with --extra-packages for every AAR that has an R.txt and for the
 *       colon-separated EXTRA_PACKAGES (in-tree library code that imports its own R), writing
 *       R.java files into GEN_DIR and the resource APK for Robolectric. ASSETS may not exist.
 *   filter-sources BASEDIR LIST OUT_DIR SRC_DIR...
 *       Copies every file under the SRC_DIRs (relative to BASEDIR; a missing one is skipped) into
 *       OUT_DIR, which is emptied first, except the files named in LIST (paths relative to
 *       BASEDIR, one a line; text after '#' is a comment): the files that do not compile yet.
 *   unshade IN_JAR OUT_JAR
 *       Rewrites a Kotlin compiler plugin built for kotlin-compiler-embeddable
 *       (org/jetbrains/kotlin/com/intellij/...) for the plain kotlin-compiler (com/intellij/...)
 *       that kotlin-maven-plugin runs. Only CONSTANT_Utf8 entries change.
 */
public class AndroidBuild {
    public static void main(String[] a) throws Exception {
        switch (a[0]) {
            case "unpack-aars":
                unpackAars(Paths.get(a[1]), Paths.get(a[2]), Paths.get(a[3]), pathOrNull(a[4]),
                        a.length > 5 ? pathOrNull(a[5]) : null, a.length > 6 ? pathOrNull(a[6]) : null);
                break;
            case "aapt":
                aapt(a[1], a[2], a[3], a[4], a[5], Paths.get(a[6]), a[7], a[8], a.length > 9 ? a[9] : "");
                break;
            case "filter-sources":
                filterSources(Paths.get(a[1]), Paths.get(a[2]), Paths.get(a[3]), Arrays.copyOfRange(a, 4, a.length));
                break;
            case "unshade":
                unshade(Paths.get(a[1]), Paths.get(a[2]));
                break;
            default:
                throw new IllegalArgumentException("unknown command " + a[0]);
        }
    }

    // ---------------------------------------------------------------- unpack-aars

    /** "-" stands for "no such output". */
    static Path pathOrNull(String s) {
        return s.equals("-") ? null : Paths.get(s);
    }

    static List<Path> readList(Path f) throws IOException {
        List<Path> out = new ArrayList<>();
        if (f == null || !Files.exists(f)) return out;
        String s = new String(Files.readAllBytes(f), StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) return out;
        for (String p : s.split(File.pathSeparator)) out.add(Paths.get(p.trim()));
        return out;
    }

    static String dirName(Path repo, Path aar) {
        // REPO/g/r/o/u/p/ARTIFACT/VERSION/ARTIFACT-VERSION.aar -> g.r.o.u.p.ARTIFACT
        Path rel = repo.toAbsolutePath().normalize().relativize(aar.toAbsolutePath().normalize());
        Path artifactDir = rel.getParent().getParent();
        StringBuilder sb = new StringBuilder();
        for (Path part : artifactDir) sb.append(sb.length() == 0 ? "" : ".").append(part);
        return sb.toString();
    }

    static void unpackAars(Path repo, Path aarDir, Path mainList, Path mainClasses, Path allList, Path testClasses)
            throws IOException {
        List<Path> main = readList(mainList);
        List<Path> test = new ArrayList<>(readList(allList));
        test.removeAll(main);
        Files.createDirectories(aarDir);
        StringBuilder libs = new StringBuilder();
        int classes = 0;
        for (int pass = 0; pass < 2; pass++) {
            List<Path> list = pass == 0 ? main : test;
            Path classesOut = pass == 0 ? mainClasses : testClasses;
            for (Path aar : list) {
                String name = dirName(repo, aar);
                Path dir = aarDir.resolve(name);
                unzip(aar, dir, null);
                String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
                boolean hasRes = hasFiles(dir.resolve("res"));
                boolean hasR = Files.exists(dir.resolve("R.txt")) && Files.size(dir.resolve("R.txt")) > 0;
                if (pass == 0) libs.append(name).append('\t').append(pkg).append('\t').append(hasRes).append('\t').append(hasR).append('\n');
                List<Path> jars = new ArrayList<>();
                if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                Path libsDir = dir.resolve("libs");
                if (Files.isDirectory(libsDir)) {
                    try (DirectoryStream<Path> ds = Files.newDirectoryStream(libsDir, "*.jar")) {
                        for (Path j : ds) jars.add(j);
                    }
                }
                if (classesOut != null) {
                    for (Path j : jars) classes += unzip(j, classesOut, "META-INF/MANIFEST.MF");
                }
            }
        }
        Files.write(aarDir.resolve("libraries.txt"), libs.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("AndroidBuild: unpacked " + main.size() + " AARs (+" + test.size() + " test-only), "
                + classes + " class files");
    }

    static boolean hasFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return false;
        try (java.util.stream.Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return "";
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"")
                .matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
        return m.find() ? m.group(1) : "";
    }

    /** Unzips zip into dir; returns the number of .class entries written. */
    static int unzip(Path zip, Path dir, String skip) throws IOException {
        int n = 0;
        Path root = dir.toAbsolutePath().normalize();
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.getName().equals(skip)) continue;
                Path out = root.resolve(e.getName()).normalize();
                if (!out.startsWith(root)) throw new IOException("bad zip entry " + e.getName());
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    if (e.getName().endsWith(".class")) n++;
                }
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- filter-sources

    static void filterSources(Path base, Path list, Path out, String[] srcDirs) throws IOException {
        Set<String> skip = new HashSet<>();
        if (Files.exists(list)) {
            for (String line : Files.readAllLines(list, StandardCharsets.UTF_8)) {
                int hash = line.indexOf('#');
                String p = (hash < 0 ? line : line.substring(0, hash)).trim();
                if (!p.isEmpty()) skip.add(p);
            }
        }
        if (Files.exists(out)) {
            try (java.util.stream.Stream<Path> s = Files.walk(out)) {
                for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
            }
        }
        int copied = 0, skipped = 0;
        for (String dir : srcDirs) {
            Path src = base.resolve(dir);
            if (!Files.isDirectory(src)) continue;
            List<Path> files;
            try (java.util.stream.Stream<Path> s = Files.walk(src)) {
                files = s.filter(Files::isRegularFile).collect(java.util.stream.Collectors.toList());
            }
            for (Path f : files) {
                if (skip.contains(base.relativize(f).toString().replace(File.separatorChar, '/'))) {
                    skipped++;
                    continue;
                }
                Path target = out.resolve(src.relativize(f));
                Files.createDirectories(target.getParent());
                Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
                copied++;
            }
        }
        System.out.println("AndroidBuild: " + copied + " source files to build, " + skipped + " left out");
    }

    // ---------------------------------------------------------------- aapt

    static void aapt(String aapt, String framework, String manifest, String appRes, String assets,
                     Path aarDir, String genDir, String apk, String extraPackages)
            throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>(Arrays.asList(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest, "-I", framework, "-S", appRes));
        LinkedHashSet<String> extra = new LinkedHashSet<>();
        for (String pkg : extraPackages.split("[:,\\s]+")) {
            if (!pkg.isEmpty()) extra.add(pkg);
        }
        for (String line : Files.readAllLines(aarDir.resolve("libraries.txt"), StandardCharsets.UTF_8)) {
            if (line.isEmpty()) continue;
            String[] f = line.split("\t");
            if (Boolean.parseBoolean(f[2])) {
                cmd.add("-S");
                cmd.add(aarDir.resolve(f[0]).resolve("res").toString());
            }
            if (Boolean.parseBoolean(f[3]) && !f[1].isEmpty()) extra.add(f[1]);
        }
        if (!extra.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", extra));
        }
        if (Files.isDirectory(Paths.get(assets))) {
            cmd.add("-A");
            cmd.add(assets);
        }
        Files.createDirectories(Paths.get(genDir));
        Files.createDirectories(Paths.get(apk).toAbsolutePath().getParent());
        cmd.addAll(Arrays.asList("-J", genDir, "-F", apk));
        System.out.println("AndroidBuild: " + String.join(" ", cmd));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println("aapt failed with exit code " + rc);
            System.exit(rc);
        }
    }

    // ---------------------------------------------------------------- unshade

    static final String FROM = "org/jetbrains/kotlin/com/intellij/";
    static final String TO = "com/intellij/";

    static void unshade(Path in, Path out) throws IOException {
        Files.createDirectories(out.toAbsolutePath().getParent());
        int changed = 0;
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(in));
             ZipOutputStream zout = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                byte[] data = zin.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    byte[] fixed = rewriteClass(data);
                    if (fixed != data) changed++;
                    data = fixed;
                }
                zout.putNextEntry(new ZipEntry(e.getName()));
                zout.write(data);
                zout.closeEntry();
            }
        }
        System.out.println("AndroidBuild: unshaded " + changed + " classes -> " + out);
    }

    static byte[] rewriteClass(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bos = new ByteArrayOutputStream(b.length);
        DataOutputStream out = new DataOutputStream(bos);
        out.writeInt(in.readInt());               // magic
        out.writeShort(in.readUnsignedShort());   // minor
        out.writeShort(in.readUnsignedShort());   // major
        int count = in.readUnsignedShort();
        out.writeShort(count);
        boolean any = false;
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: { // Utf8: modified UTF-8; the pattern is ASCII, so a Latin-1 view is safe
                    byte[] s = new byte[in.readUnsignedShort()];
                    in.readFully(s);
                    String str = new String(s, StandardCharsets.ISO_8859_1);
                    if (str.contains(FROM)) {
                        str = str.replace(FROM, TO);
                        any = true;
                    }
                    byte[] o = str.getBytes(StandardCharsets.ISO_8859_1);
                    out.writeShort(o.length);
                    out.write(o);
                    break;
                }
                case 7: case 8: case 16: case 19: case 20: copy(in, out, 2); break;
                case 15: copy(in, out, 3); break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: copy(in, out, 4); break;
                case 5: case 6: copy(in, out, 8); i++; break; // long and double take two slots
                default: throw new IOException("unknown constant pool tag " + tag);
            }
        }
        if (!any) return b;
        out.write(in.readAllBytes());
        out.flush();
        return bos.toByteArray();
    }

    static void copy(DataInputStream in, DataOutputStream out, int n) throws IOException {
        byte[] buf = new byte[n];
        in.readFully(buf);
        out.write(buf);
    }
}
