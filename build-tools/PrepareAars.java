// Unpacks the Android libraries (AARs) that libs/pom.xml copied, for plain javac/kotlinc and for
// Debian's aapt (v1). Run by libs/pom.xml as a single-file Java program:
//   java PrepareAars.java AAR_DIR TARGET ANDROID_ALL_JAR
// AAR_DIR holds the AARs in repository layout, each beside its pom. It writes:
//   TARGET/classes/                      every AAR's classes.jar and libs/*.jar, unpacked (with
//                                        META-INF/*.kotlin_module, which Kotlin needs)
//   TARGET/aar-res/<groupId>_<artifactId>/  every AAR's res/, rewritten so that aapt v1 takes it
//   TARGET/aar-res.txt                   those dirs, one a line, a library before the ones it uses
//                                        (aapt's -S: the first match wins)
//   TARGET/aar-packages.txt              the R packages of the AARs with resources, ':'-joined
//   TARGET/android-31-res.zip            AndroidManifest.xml and resources.arsc (stored) of
//                                        ANDROID_ALL_JAR, aapt's -I (it has android:lStar)
// The rewriting: <id> as <item type="id">; <macro> values inlined; no format on android: attrs in
// a declare-styleable; fraction <dimen>s as <item type="dimen" format="fraction">; every id that a
// file uses declared in values/zz_aar_ids.xml; qualifier dirs above -v31 dropped.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class PrepareAars {
    static final String STAMP_VERSION = "PrepareAars 1";
    static final int MAX_SDK = 31;

    record Aar(String group, String artifact, String version, Path file, List<String> deps) {
        String ga() { return group + ":" + artifact; }
        String dirName() { return group + "_" + artifact; }
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: java PrepareAars.java AAR_DIR TARGET ANDROID_ALL_JAR");
            System.exit(2);
        }
        Path aarDir = Paths.get(args[0]).toAbsolutePath().normalize();
        Path target = Paths.get(args[1]).toAbsolutePath().normalize();
        Path androidAll = Paths.get(args[2]).toAbsolutePath().normalize();
        Path classes = target.resolve("classes");
        Path resRoot = target.resolve("aar-res");
        Path resList = target.resolve("aar-res.txt");
        Path pkgList = target.resolve("aar-packages.txt");
        Path frameworkZip = target.resolve("android-31-res.zip");
        Path stampFile = target.resolve("aar-prepared.stamp");

        List<Aar> aars = findAars(aarDir);
        String stamp = stamp(aars, androidAll);
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
                && Files.exists(resList) && Files.exists(pkgList) && Files.exists(frameworkZip)
                && Files.isDirectory(classes)) {
            System.out.println("PrepareAars: " + aars.size() + " AARs, up to date");
            return;
        }
        Files.deleteIfExists(stampFile);
        deleteTree(classes);   // nothing but the unpacked AARs goes there: no stale classes stay
        deleteTree(resRoot);
        Files.createDirectories(classes);
        Files.createDirectories(resRoot);

        List<Aar> ordered = order(aars);
        Map<String, String> macros = collectMacros(ordered);

        Map<String, String> classOwner = new HashMap<>();
        List<String> clashes = new ArrayList<>();
        List<String> resDirs = new ArrayList<>();
        LinkedHashSet<String> packages = new LinkedHashSet<>();
        int classCount = 0;
        for (Aar aar : ordered) {
            try (ZipFile zip = new ZipFile(aar.file().toFile())) {
                // Classes: classes.jar and libs/*.jar.
                List<ZipEntry> jars = zip.stream()
                        .filter(e -> e.getName().equals("classes.jar")
                                || (e.getName().startsWith("libs/") && e.getName().endsWith(".jar")))
                        .collect(Collectors.toList());
                for (ZipEntry jar : jars) {
                    try (ZipInputStream in = new ZipInputStream(zip.getInputStream(jar))) {
                        classCount += unpackJar(in, classes, aar.ga(), classOwner, clashes);
                    }
                }
                // Resources.
                boolean hasRes = rewriteRes(zip, resRoot.resolve(aar.dirName()), macros);
                if (hasRes) resDirs.add(resRoot.resolve(aar.dirName()).toString());
                ZipEntry rtxt = zip.getEntry("R.txt");
                boolean hasR = hasRes || (rtxt != null && rtxt.getSize() != 0);
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                if (hasR && manifest != null) {
                    String text = new String(zip.getInputStream(manifest).readAllBytes(), StandardCharsets.UTF_8);
                    Matcher m = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"").matcher(text);
                    if (m.find()) packages.add(m.group(1));
                }
            }
        }
        Files.write(resList, resDirs, StandardCharsets.UTF_8);
        Files.writeString(pkgList, String.join(":", packages) + "\n", StandardCharsets.UTF_8);
        writeFrameworkZip(androidAll, frameworkZip);
        Files.writeString(stampFile, stamp);
        System.out.println("PrepareAars: " + aars.size() + " AARs, " + classCount + " class-jar entries, "
                + resDirs.size() + " res dirs, " + packages.size() + " R packages, "
                + macros.size() + " macros");
        if (!clashes.isEmpty()) {
            System.out.println("PrepareAars: " + clashes.size() + " entries came from two AARs (the first kept), e.g.:");
            clashes.stream().limit(10).forEach(c -> System.out.println("  " + c));
        }
    }

    // ---- Finding and ordering the AARs ----

    static List<Aar> findAars(Path aarDir) throws IOException {
        List<Aar> list = new ArrayList<>();
        if (!Files.isDirectory(aarDir)) return list;
        try (Stream<Path> s = Files.walk(aarDir)) {
            for (Path p : s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList())) {
                // AAR_DIR/g/r/o/u/p/artifact/version/artifact-version.aar
                Path versionDir = p.getParent(), artifactDir = versionDir.getParent();
                Path groupPath = aarDir.relativize(artifactDir.getParent());
                String group = groupPath.toString().replace(File.separatorChar, '.');
                String artifact = artifactDir.getFileName().toString();
                String version = versionDir.getFileName().toString();
                Path pom = versionDir.resolve(artifact + "-" + version + ".pom");
                list.add(new Aar(group, artifact, version, p, pomDeps(pom)));
            }
        }
        return list;
    }

    static List<String> pomDeps(Path pom) throws IOException {
        List<String> deps = new ArrayList<>();
        if (!Files.exists(pom)) return deps;
        String text = Files.readString(pom);
        Matcher block = Pattern.compile("(?s)<dependencies>(.*?)</dependencies>").matcher(
                text.replaceAll("(?s)<dependencyManagement>.*?</dependencyManagement>", "")
                    .replaceAll("(?s)<!--.*?-->", ""));
        while (block.find()) {
            Matcher dep = Pattern.compile("(?s)<dependency>(.*?)</dependency>").matcher(block.group(1));
            while (dep.find()) {
                String d = dep.group(1).replaceAll("(?s)<exclusions>.*?</exclusions>", "");
                String g = tag(d, "groupId"), a = tag(d, "artifactId");
                if (g != null && a != null) deps.add(g + ":" + a);
            }
        }
        return deps;
    }

    static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">\\s*([^<]*?)\\s*</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /** A library before the libraries it uses, so that its resources win in aapt (first -S wins). */
    static List<Aar> order(List<Aar> aars) {
        Map<String, Aar> byGa = new TreeMap<>();
        for (Aar a : aars) byGa.put(a.ga(), a);
        List<Aar> post = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (String ga : byGa.keySet()) visit(ga, byGa, seen, post);
        Collections.reverse(post);
        return post;
    }

    static void visit(String ga, Map<String, Aar> byGa, Set<String> seen, List<Aar> post) {
        Aar a = byGa.get(ga);
        if (a == null) a = byGa.get(ga + "-android");   // Kotlin multiplatform: the Android variant
        if (a == null || !seen.add(a.ga())) return;
        for (String d : a.deps()) visit(d, byGa, seen, post);
        post.add(a);
    }

    static String stamp(List<Aar> aars, Path androidAll) throws IOException {
        StringBuilder sb = new StringBuilder(STAMP_VERSION).append('\n');
        for (Aar a : aars)
            sb.append(a.file().getFileName()).append(' ').append(Files.size(a.file())).append('\n');
        sb.append(androidAll.getFileName()).append(' ').append(Files.exists(androidAll) ? Files.size(androidAll) : -1).append('\n');
        return sb.toString();
    }

    // ---- Classes ----

    static int unpackJar(ZipInputStream in, Path classes, String owner, Map<String, String> classOwner,
                         List<String> clashes) throws IOException {
        int n = 0;
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            String name = e.getName();
            if (e.isDirectory() || name.startsWith("/") || name.contains("..")) continue;
            String upper = name.toUpperCase(Locale.ROOT);
            if (upper.equals("META-INF/MANIFEST.MF") || upper.startsWith("META-INF/VERSIONS/")
                    || upper.matches("META-INF/[^/]*\\.(SF|RSA|DSA|EC)") || name.endsWith("module-info.class"))
                continue;
            if (name.startsWith("META-INF/") && name.endsWith(".kotlin_module") && classOwner.containsKey(name)
                    && !classOwner.get(name).equals(owner)) {
                // Two libraries with one Kotlin module name: keep both maps, under distinct names.
                name = name.substring(0, name.length() - ".kotlin_module".length()) + "__"
                        + owner.replaceAll("[^A-Za-z0-9_.-]", "_") + ".kotlin_module";
            }
            String prev = classOwner.putIfAbsent(name, owner);
            if (prev != null) {
                if (!prev.equals(owner) && name.endsWith(".class")) clashes.add(name + " (" + prev + ", " + owner + ")");
                continue;
            }
            Path out = classes.resolve(name);
            Files.createDirectories(out.getParent());
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            n++;
        }
        return n;
    }

    // ---- Resources ----

    static final Pattern MACRO_DEF = Pattern.compile("(?s)<macro\\b[^>]*?\\bname\\s*=\\s*\"([^\"]+)\"[^>]*>(.*?)</macro>");
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    static final Pattern ID_REF = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
    static final Pattern ID_ELEMENT = Pattern.compile("(?s)<id\\b([^>]*?)(/>|>(.*?)</id>)");
    static final Pattern ID_ITEM = Pattern.compile("<item\\b[^>]*?\\btype\\s*=\\s*\"id\"[^>]*>");
    static final Pattern NAME_ATTR = Pattern.compile("\\bname\\s*=\\s*\"([^\"]+)\"");
    static final Pattern STYLEABLE = Pattern.compile("(?s)<declare-styleable\\b.*?</declare-styleable>");
    static final Pattern ATTR_TAG = Pattern.compile("<attr\\b[^>]*>");
    static final Pattern FORMAT_ATTR = Pattern.compile("\\s+format\\s*=\\s*\"[^\"]*\"");
    static final Pattern FRACTION_DIMEN = Pattern.compile("(?s)<dimen\\b([^>]*)>(\\s*-?[0-9.]+%p?\\s*)</dimen>");
    static final Pattern COMMENT = Pattern.compile("(?s)<!--.*?-->");

    static Map<String, String> collectMacros(List<Aar> aars) throws IOException {
        Map<String, String> macros = new HashMap<>();
        for (Aar aar : aars) {
            try (ZipFile zip = new ZipFile(aar.file().toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (!n.startsWith("res/values") || !n.endsWith(".xml")) continue;
                    String text = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                    if (!text.contains("<macro")) continue;
                    Matcher m = MACRO_DEF.matcher(COMMENT.matcher(text).replaceAll(""));
                    while (m.find()) macros.putIfAbsent(m.group(1), m.group(2).trim());
                }
            }
        }
        return macros;
    }

    static String inlineMacros(String text, Map<String, String> macros) {
        for (int depth = 0; depth < 10 && text.contains("@macro/"); depth++) {
            Matcher m = MACRO_REF.matcher(text);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String v = macros.get(m.group(1));
                m.appendReplacement(sb, Matcher.quoteReplacement(v != null ? v : m.group()));
            }
            m.appendTail(sb);
            text = sb.toString();
        }
        return text;
    }

    static boolean keepDir(String dir) {
        for (String q : dir.split("-")) {
            if (q.matches("v\\d+") && Integer.parseInt(q.substring(1)) > MAX_SDK) return false;
        }
        return true;
    }

    /** Writes the AAR's res/ rewritten into dest; false when it has none. */
    static boolean rewriteRes(ZipFile zip, Path dest, Map<String, String> macros) throws IOException {
        List<? extends ZipEntry> entries = zip.stream()
                .filter(e -> !e.isDirectory() && e.getName().startsWith("res/") && e.getName().split("/").length == 3)
                .sorted(Comparator.comparing(ZipEntry::getName))
                .collect(Collectors.toList());
        if (entries.isEmpty()) return false;
        Set<String> usedIds = new TreeSet<>();
        Set<String> declaredIds = new HashSet<>();
        for (ZipEntry e : entries) {
            String[] parts = e.getName().split("/");
            String dir = parts[1], file = parts[2];
            if (!keepDir(dir)) continue;
            byte[] bytes = zip.getInputStream(e).readAllBytes();
            if (file.endsWith(".xml")) {
                String text = new String(bytes, StandardCharsets.UTF_8);
                text = inlineMacros(text, macros);
                String live = COMMENT.matcher(text).replaceAll("");
                Matcher ids = ID_REF.matcher(live);
                while (ids.find()) usedIds.add(ids.group(1));
                if (dir.equals("values") || dir.startsWith("values-")) {
                    text = rewriteValues(text);
                    if (dir.equals("values")) {
                        Matcher items = ID_ITEM.matcher(COMMENT.matcher(text).replaceAll(""));
                        while (items.find()) {
                            Matcher nm = NAME_ATTR.matcher(items.group());
                            if (nm.find()) declaredIds.add(nm.group(1));
                        }
                    }
                }
                bytes = text.getBytes(StandardCharsets.UTF_8);
            }
            Path out = dest.resolve(dir).resolve(file);
            Files.createDirectories(out.getParent());
            Files.write(out, bytes);
        }
        usedIds.removeAll(declaredIds);
        if (!usedIds.isEmpty()) {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Every id the files use, declared up front for aapt v1 (PrepareAars). -->\n<resources>\n");
            for (String id : usedIds) sb.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
            sb.append("</resources>\n");
            Path out = dest.resolve("values").resolve("zz_aar_ids.xml");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.toString(), StandardCharsets.UTF_8);
        }
        return Files.isDirectory(dest);
    }

    static String rewriteValues(String text) {
        // <macro> definitions go: their values are inlined where used.
        text = MACRO_DEF.matcher(text).replaceAll("");
        // <id name="x"/> -> <item type="id" name="x"/>
        text = replace(ID_ELEMENT, text, m -> "<item type=\"id\"" + m.group(1) + "/>");
        // No format on android: attrs inside <declare-styleable>.
        text = replace(STYLEABLE, text, block -> replace(ATTR_TAG, block.group(), tag ->
                tag.group().matches("(?s).*\\bname\\s*=\\s*\"android:.*")
                        ? FORMAT_ATTR.matcher(tag.group()).replaceAll("") : tag.group()));
        // <dimen name="x">50%</dimen> -> <item type="dimen" format="fraction" name="x">50%</item>
        text = replace(FRACTION_DIMEN, text, m -> "<item type=\"dimen\" format=\"fraction\"" + m.group(1) + ">" + m.group(2) + "</item>");
        return text;
    }

    static String replace(Pattern p, String text, java.util.function.Function<MatchResult, String> f) {
        Matcher m = p.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(f.apply(m.toMatchResult())));
        m.appendTail(sb);
        return sb.toString();
    }

    // ---- Framework resources for aapt -I ----

    static void writeFrameworkZip(Path androidAll, Path out) throws IOException {
        try (ZipFile jar = new ZipFile(androidAll.toFile());
             ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(out))) {
            for (String name : List.of("AndroidManifest.xml", "resources.arsc")) {
                ZipEntry src = jar.getEntry(name);
                if (src == null) throw new IOException(name + " not in " + androidAll);
                byte[] data = jar.getInputStream(src).readAllBytes();
                ZipEntry e = new ZipEntry(name);
                e.setMethod(ZipEntry.STORED);
                e.setSize(data.length);
                e.setCompressedSize(data.length);
                CRC32 crc = new CRC32();
                crc.update(data);
                e.setCrc(crc.getValue());
                zos.putNextEntry(e);
                zos.write(data);
                zos.closeEntry();
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
