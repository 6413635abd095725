// The part of an Android build that Maven has no plugin for, started by the pom (maven-antrun-plugin):
// unpacks the aars listed in target/aars.txt (jetifying those built on the old support library) into target/classes,
// merges the app's and the libraries' resources with Debian's aapt 1 into target/resources.ap_, writes the
// libraries' R classes to target/generated-sources/r and Robolectric's test_config.properties.
// The committed R classes stay the app's: values/public.xml, made here from them, pins each app resource to its id.
// Like the Android Gradle plugin's view binding, it writes a binding class for each app layout that has none committed.

import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AndroidBuild {

    /**
     * Used twice: main dumps it to learn which framework resources are public, and aapt package
     * takes it with -I so that android: references in app and library resources resolve.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final int MAX_API = 29; // the API level of Debian's framework-res
    static final int L_STAR = 0x01010647; // android.R.attr.lStar (API 31), which androidx.core's styleables name
    static final List<String> APP_R = List.of(
            "src/main/java/com/gardeza/positivity/R.java",
            "src/main/java/com/gardeza/iap/R.java",
            "src/main/java/androidx/lifecycle/runtime/R.java");
    static final Pattern ANDROID_REF = Pattern.compile("[@?]android:(?:(\\w+)/)?([\\w.]+)");
    static final Path T = Path.of("target");

    /**
     * Entries have the form "type/name", such as "attr/textColor"; main fills the set before any
     * resource is filtered, and if it were still empty filterElement would drop every android:
     * attribute.
     */
    static Set<String> frameworkPublic = new HashSet<>();
    /**
     * Maps a macro name to its trimmed text, gathered from every library before any is filtered,
     * so a macro from one library resolves in another; on a duplicate name the file read last
     * wins.
     */
    static Map<String, String> macros = new HashMap<>();
    static Set<String> fractionDimens = new HashSet<>(); // <dimen>30%</dimen>, which aapt 1 reads as a fraction

    /**
     * The steps keep a fixed order because each uses earlier output: the public list and all
     * macros must exist before filtering, and aapt's R.txt before the library R classes.
     */
    public static void main(String[] args) throws Exception {
        // Each dump line whose flags field matches the pattern adds its "type/name"; the pattern
        // is compiled again for every line.
        for (String line : run(List.of("aapt", "dump", "resources", FRAMEWORK)).split("\n")) {
            Matcher m = Pattern.compile("spec resource 0x\\w+ android:(\\w+/[\\w.]+): flags=0x40000000").matcher(line);
            if (m.find()) frameworkPublic.add(m.group(1));
        }
        // aars.txt holds the aar paths joined by the platform path separator; trim drops a
        // trailing newline before the split.
        List<Path> aars = Arrays.stream(Files.readString(T.resolve("aars.txt")).trim().split(File.pathSeparator))
                .map(Path::of).collect(Collectors.toList());

        // Unpack; jetify the aars that use android.support classes which no library defines.
        Path aarRoot = T.resolve("aar");
        // Insertion order follows aars.txt and fixes the order of class unpacking, macro
        // collection and the -S arguments to aapt.
        Map<Path, Path> unpacked = new LinkedHashMap<>();
        for (Path aar : aars) {
            // The folder is the file name without ".aar", so core-1.2.aar unpacks to
            // target/aar/core-1.2.
            Path dir = aarRoot.resolve(aar.getFileName().toString().replace(".aar", ""));
            unzip(aar, dir, null);
            unpacked.put(aar, dir);
        }
        // Internal names, with slashes and no ".class", from every jar of every aar; a support
        // class that some aar bundles counts as defined and does not trigger jetifying.
        Set<String> defined = new HashSet<>();
        for (Path dir : unpacked.values()) for (Path jar : jars(dir)) defined.addAll(classNames(jar));
        // Created on first need only, so the default config is not loaded when no aar refers to an
        // undefined support class.
        Processor jetifier = null;
        for (Map.Entry<Path, Path> e : unpacked.entrySet()) {
            if (!usesSupportLibrary(e.getValue(), defined)) continue;
            if (jetifier == null) {
                jetifier = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                        false, false, true, false, true, null);
            }
            // The jetified aar is written beside the unpacked folders; the old folder is deleted
            // and refilled from it, so later steps see only jetified classes, res and R.txt, with
            // no leftover file.
            Path out = aarRoot.resolve("jetified-" + e.getKey().getFileName());
            jetifier.transform2(Set.of(new FileMapping(e.getKey().toFile(), out.toFile())), true, false);
            deleteTree(e.getValue());
            unzip(out, e.getValue(), null);
        }

        // Classes into target/classes, where both compilers and surefire see them.
        Path classes = T.resolve("classes");
        // Created even when no aar has assets, since the path goes to aapt with -A and into the
        // Robolectric config.
        Path assets = T.resolve("assets");
        Files.createDirectories(assets);
        for (Path dir : unpacked.values()) {
            // Skips module-info.class and files under META-INF ending in .SF, .RSA, .DSA or .MF,
            // while META-INF/services files are kept; a later jar's file replaces an earlier one
            // of the same name.
            for (Path jar : jars(dir)) unzip(jar, classes, name -> !name.equals("module-info.class")
                    && !name.matches("META-INF/.*\\.(SF|RSA|DSA|MF)"));
            if (Files.isDirectory(dir.resolve("assets"))) copyTree(dir.resolve("assets"), assets);
        }

        // Resources: the app's own with public.xml, then each library's, filtered for aapt 1 and API 29.
        for (Path dir : unpacked.values()) collectMacros(dir.resolve("res"));
        // A fresh copy of src/main/res each run, so public.xml is added without touching the
        // sources and nothing stale remains.
        Path appRes = T.resolve("res-app");
        deleteTree(appRes);
        copyTree(Path.of("src/main/res"), appRes);
        Map<String, String> appIds = appResourceIds();
        writePublicXml(appRes, appIds);
        // The app's res comes first and each library's filtered res follows in aars.txt order;
        // --auto-add-overlay lets those later folders add resources the app lacks, and R.txt lands
        // in aapt-r for reading below.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "--no-version-vectors", "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK,
                "-F", T.resolve("resources.ap_").toString(), "-A", assets.toString(),
                "-J", T.resolve("aapt-r").toString(), "--output-text-symbols", T.resolve("aapt-r").toString(),
                "-S", appRes.toString()));
        for (Path dir : unpacked.values()) {
            Path res = dir.resolve("res");
            if (!Files.isDirectory(res)) continue;
            // The filtered copy sits beside the unpacked res and is rebuilt from scratch each run.
            Path filtered = dir.resolve("res-filtered");
            deleteTree(filtered);
            filterResources(res, filtered);
            aapt.add("-S");
            aapt.add(filtered.toString());
        }
        Files.createDirectories(T.resolve("aapt-r"));
        run(aapt);

        // Library R classes from each aar's R.txt, with the merged table's values.
        Map<String, String> merged = new HashMap<>();
        Map<String, int[]> mergedArrays = new HashMap<>();
        readSymbols(T.resolve("aapt-r/R.txt"), merged, mergedArrays);
        // Turns each committed R path into its package, e.g.
        // src/main/java/androidx/lifecycle/runtime/R.java into androidx.lifecycle.runtime; an aar
        // with one of these manifest packages gets no generated R.
        Set<String> appPackages = APP_R.stream()
                .map(p -> p.replace("src/main/java/", "").replace("/R.java", "").replace('/', '.'))
                .collect(Collectors.toSet());
        Path gen = T.resolve("generated-sources/r");
        deleteTree(gen);
        // package -> type -> names; a styleable array's children follow it, as "array/child".
        Map<String, Map<String, List<String>>> byPackage = new TreeMap<>();
        for (Path dir : unpacked.values()) {
            Path rTxt = dir.resolve("R.txt");
            if (!Files.exists(rTxt)) continue;
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            if (appPackages.contains(pkg)) continue;
            Map<String, List<String>> types = byPackage.computeIfAbsent(pkg, k -> new TreeMap<>());
            // R.txt lists "int[] styleable Foo { ... }" before its "int styleable Foo_bar 0"
            // lines, so each such entry is keyed under the latest array as "Foo/Foo_bar"; the
            // tracker restarts for each aar.
            String array = null;
            for (String line : Files.readAllLines(rTxt)) {
                String[] p = line.split(" ");
                if (p.length < 3) continue;
                if (p[0].equals("int[]")) array = p[2];
                String name = p[1].equals("styleable") && p[0].equals("int") ? array + "/" + p[2] : p[2];
                List<String> names = types.computeIfAbsent(p[1], k -> new ArrayList<>());
                // The check drops repeats when several aars share a manifest package, keeping
                // first-seen order.
                if (!names.contains(name)) names.add(name);
            }
        }
        for (Map.Entry<String, Map<String, List<String>>> e : byPackage.entrySet()) {
            writeRClass(gen, e.getKey(), e.getValue(), merged, mergedArrays);
        }
        // Every app layout is offered; writeViewBinding returns early where a binding class is
        // committed.
        for (Path layout : files(Path.of("src/main/res/layout"))) writeViewBinding(gen, layout);

        // Robolectric's view of the build.
        Path config = T.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + Path.of("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_resource_apk=" + T.resolve("resources.ap_").toAbsolutePath()
                + "\nandroid_merged_assets=" + assets.toAbsolutePath()
                + "\nandroid_custom_package=com.gardeza.gratitudeJournal\n");
    }

    // ---- aars and jars

    static List<Path> jars(Path aarDir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
        if (Files.isDirectory(aarDir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(aarDir.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
            }
        }
        return jars;
    }

    /**
     * Names keep the slash form, e.g. android/support/v4/app/Fragment, the same form
     * usesSupportLibrary finds in class bytes.
     */
    static Set<String> classNames(Path jar) throws IOException {
        Set<String> names = new HashSet<>();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.getName().endsWith(".class")) names.add(e.getName().replace(".class", ""));
            }
        }
        return names;
    }

    /**
     * True at the first android/support/ name in any class of the aar's jars that no unpacked jar
     * defines; false when every such name is defined or none occurs.
     */
    static boolean usesSupportLibrary(Path aarDir, Set<String> defined) throws IOException {
        Pattern ref = Pattern.compile("android/support/[\\w/$]+");
        for (Path jar : jars(aarDir)) {
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    if (!e.getName().endsWith(".class")) continue;
                    // ISO-8859-1 maps each byte to one char, so names in the class file survive as
                    // text; in "Landroid/support/v4/app/Fragment;" the match stops before the ';'.
                    Matcher m = ref.matcher(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
                    while (m.find()) if (!defined.contains(m.group())) return true;
                }
            }
        }
        return false;
    }

    interface NameFilter {
        boolean accept(String name);
    }

    /**
     * Extracts each file entry under dir, creating parent folders and replacing existing files;
     * directory entries are skipped, as their folders come with the files.
     */
    static void unzip(Path zip, Path dir, NameFilter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || (filter != null && !filter.accept(e.getName()))) continue;
                Path out = dir.resolve(e.getName()).normalize();
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // ---- resources

    static void collectMacros(Path res) throws Exception {
        for (Path f : files(res)) {
            // Only values folders are read, qualified ones such as values-v21 included.
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            Document doc = parse(f);
            NodeList list = doc.getElementsByTagName("macro");
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                macros.put(e.getAttribute("name"), e.getTextContent().trim());
            }
            list = doc.getElementsByTagName("dimen");
            for (int i = 0; i < list.getLength(); i++) {
                Element e = (Element) list.item(i);
                // A dimen such as <dimen name="gap">30%</dimen> is recorded as "@dimen/gap" so
                // references to it can become fraction references.
                if (e.getTextContent().trim().endsWith("%")) fractionDimens.add("@dimen/" + e.getAttribute("name"));
            }
        }
    }

    static void filterResources(Path res, Path out) throws Exception {
        for (Path f : files(res)) {
            String folder = f.getParent().getFileName().toString();
            // A folder with a -vN qualifier above MAX_API is skipped whole: values-v31 and
            // layout-v30-land go, values-v29 stays.
            Matcher v = Pattern.compile("-v(\\d+)(-|$)").matcher(folder);
            if (v.find() && Integer.parseInt(v.group(1)) > MAX_API) continue;
            Path target = out.resolve(res.relativize(f));
            Files.createDirectories(target.getParent());
            if (!f.toString().endsWith(".xml")) {
                Files.copy(f, target);
                continue;
            }
            Document doc = parse(f);
            // The flags come from the folder prefix, so values-night and layout-land count as
            // well.
            filterElement(doc.getDocumentElement(), folder.startsWith("values"), folder.startsWith("layout"));
            write(doc, target);
        }
    }

    /**
     * Rewrites e and its descendants in place. An attribute is dropped when it is in the android
     * namespace but not a public framework attr, or when its resolved value names a non-public
     * android: resource; && binds tighter than ||, so either reason suffices.
     */
    static void filterElement(Element e, boolean values, boolean layout) {
        List<Attr> drop = new ArrayList<>();
        for (int i = 0; i < e.getAttributes().getLength(); i++) {
            Attr a = (Attr) e.getAttributes().item(i);
            String value = resolveMacros(a.getValue());
            if (ANDROID_NS.equals(a.getNamespaceURI()) && !frameworkPublic.contains("attr/" + a.getLocalName())
                    || !androidRefsPublic(value)) {
                drop.add(a);
            } else if (layout && value.startsWith("@id/")) {
                a.setValue("@+id/" + value.substring(4));
            } else if (!value.equals(a.getValue())) {
                a.setValue(value);
            }
        }
        // Removal waits until after the loop, because removing from the live attribute map while
        // indexing it would shift the indices and skip an attribute.
        for (Attr a : drop) {
            if (a.getName().equals("parent")) a.setValue(""); // aapt 1 would take a parent from the dotted name
            else e.removeAttributeNode(a);
        }

        // next is read first, as removing or replacing the child detaches it from the sibling
        // chain.
        for (Node n = e.getFirstChild(); n != null; ) {
            Node next = n.getNextSibling();
            if (n instanceof Element) {
                Element c = (Element) n;
                String tag = c.getTagName();
                String name = c.getAttribute("name");
                boolean androidName = name.startsWith("android:");
                // Macro definitions are removed; their values already sit in the macros map for
                // resolution.
                if (values && tag.equals("macro")) {
                    e.removeChild(c);
                } else if (values && tag.equals("item") && androidName
                        && !frameworkPublic.contains("attr/" + name.substring(8))) {
                    // substring(8) strips the "android:" prefix; a style item setting a framework
                    // attr missing from the public list is removed, as is an item whose text names
                    // a non-public android: resource.
                    e.removeChild(c);
                } else if (values && tag.equals("item") && !androidRefsPublic(resolveMacros(c.getTextContent()))) {
                    e.removeChild(c);
                } else if (values && tag.equals("attr") && androidName) {
                    // A public framework attr stays declared as a reference without its format;
                    // any other android: attr declaration is removed.
                    if (frameworkPublic.contains("attr/" + name.substring(8))) {
                        c.removeAttribute("format");
                    } else {
                        e.removeChild(c);
                    }
                } else if (values && tag.equals("id")) {
                    // An <id> element becomes <item type="id"> with the same name.
                    Element item = c.getOwnerDocument().createElement("item");
                    item.setAttribute("type", "id");
                    item.setAttribute("name", name);
                    e.replaceChild(item, c);
                } else if (values && tag.equals("dimen") && c.getTextContent().trim().endsWith("%")) {
                    // A percent dimen becomes a fraction item with the same name and text,
                    // matching the @fraction/ references resolveMacros writes.
                    Element item = c.getOwnerDocument().createElement("item");
                    item.setAttribute("type", "fraction");
                    item.setAttribute("name", name);
                    item.setTextContent(c.getTextContent().trim());
                    e.replaceChild(item, c);
                } else {
                    // Any other element keeps its tag and is filtered recursively, e.g. the items
                    // of a style.
                    filterElement(c, values, layout);
                }
            } else if (values && n.getNodeType() == Node.TEXT_NODE) {
                // Text in values files, such as a dimen's value, gets macro and fraction
                // resolution too.
                String text = resolveMacros(n.getNodeValue());
                if (!text.equals(n.getNodeValue())) n.setNodeValue(text);
            }
            n = next;
        }
    }

    static String resolveMacros(String value) {
        String v = value.trim();
        for (int i = 0; i < 5 && v.startsWith("@macro/"); i++) v = macros.getOrDefault(v.substring(7), v);
        if (fractionDimens.contains(v)) v = v.replace("@dimen/", "@fraction/");
        return v.startsWith("@macro/") || v.equals(value.trim()) ? value : v;
    }

    /**
     * True only when every android: reference names a public framework resource;
     * "?android:textColorPrimary" is checked as attr/textColorPrimary. A value without such a
     * reference, even an empty one, passes.
     */
    static boolean androidRefsPublic(String value) {
        Matcher m = ANDROID_REF.matcher(value);
        while (m.find()) {
            String type = m.group(1) == null ? "attr" : m.group(1);
            if (!frameworkPublic.contains(type + "/" + m.group(2))) return false;
        }
        return true;
    }

    // type/name -> id of each resource that the committed R classes name and src/main/res defines.
    static Map<String, String> appResourceIds() throws Exception {
        // Gathers every "@+id/x" in any XML file, each non-values file by folder prefix and base
        // name, and each named element of values files.
        Set<String> defined = new HashSet<>();
        Pattern newId = Pattern.compile("@\\+id/(\\w+)");
        for (Path f : files(Path.of("src/main/res"))) {
            // The part before the first '-' is the type, so drawable-hdpi gives drawable.
            String folder = f.getParent().getFileName().toString().split("-")[0];
            String file = f.getFileName().toString();
            if (file.endsWith(".xml")) {
                Matcher m = newId.matcher(Files.readString(f));
                while (m.find()) defined.add("id/" + m.group(1));
            }
            if (!folder.equals("values")) {
                // Strips the extension and any ".9" before it: btn.9.png gives btn.
                defined.add(folder + "/" + file.replaceAll("(\\.9)?\\.\\w+$", ""));
                continue;
            }
            NodeList all = parse(f).getElementsByTagName("*");
            for (int i = 0; i < all.getLength(); i++) {
                Element e = (Element) all.item(i);
                String tag = e.getTagName();
                // <item> takes its type attribute, any *-array tag becomes array, <enum> names an
                // id, and other tags are their own type, e.g. string/app_name.
                String type = tag.equals("item") ? e.getAttribute("type")
                        : tag.endsWith("-array") ? "array" : tag.equals("enum") ? "id" : tag;
                if (!e.getAttribute("name").isEmpty()) defined.add(type + "/" + e.getAttribute("name"));
            }
        }
        // Sorted keys give public.xml a stable order; when two committed R classes name the same
        // type/name, the later file's id wins.
        Map<String, String> ids = new TreeMap<>();
        Pattern cls = Pattern.compile("class (\\w+) \\{");
        // Only fields written exactly as "public static int name = value;" with a hex or decimal
        // value match, so int[] fields never do; the latest "class x {" line sets the type.
        Pattern field = Pattern.compile("public static int (\\w+) = (0x[0-9a-fA-F]+|\\d+);");
        for (String r : APP_R) {
            String type = null;
            for (String line : Files.readAllLines(Path.of(r))) {
                Matcher c = cls.matcher(line);
                if (c.find()) type = c.group(1);
                Matcher f = field.matcher(line);
                // every id is pinned: public.xml declares the ids too, whichever layout or library creates them
                if (f.find() && (type.equals("id") || defined.contains(type + "/" + f.group(1)))) {
                    // Values are written as eight lowercase hex digits: 2131230720 becomes
                    // 0x7f080000.
                    String v = f.group(2);
                    ids.put(type + "/" + f.group(1),
                            String.format("0x%08x", v.startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v)));
                }
            }
        }
        return ids;
    }

    static void writePublicXml(Path res, Map<String, String> ids) throws IOException {
        // Writes values/public.xml into the copied res, replacing any file of that name; each
        // entry pins a type and name to its id.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        ids.forEach((key, id) -> {
            String[] p = key.split("/");
            // aapt 1 reads values before layouts, so the ids that layouts create are declared here too
            if (p[0].equals("id")) xml.append("    <item type=\"id\" name=\"").append(p[1]).append("\"/>\n");
            xml.append("    <public type=\"").append(p[0]).append("\" name=\"").append(p[1])
                    .append("\" id=\"").append(id).append("\"/>\n");
        });
        Files.createDirectories(res.resolve("values"));
        Files.writeString(res.resolve("values/public.xml"), xml.append("</resources>\n"));
    }

    // ---- R classes

    static void readSymbols(Path rTxt, Map<String, String> values, Map<String, int[]> arrays) throws IOException {
        // Lines read "int type name value" or "int[] styleable name { id, id }"; the limit of four
        // keeps the brace list whole in p[3]. Arrays are keyed by name alone, other symbols by
        // "type name", e.g. "styleable Foo_bar" to "0".
        for (String line : Files.readAllLines(rTxt)) {
            String[] p = line.split(" ", 4);
            if (p[0].equals("int[]")) {
                // "{ 0x7f010001, 0x7f010002 }" gives two ids and "{ }" an empty array;
                // Integer.decode reads the 0x prefix.
                String body = p[3].replaceAll("[{}\\s]", "");
                arrays.put(p[2], body.isEmpty() ? new int[0]
                        : Arrays.stream(body.split(",")).mapToInt(s -> Integer.decode(s)).toArray());
            } else {
                values.put(p[1] + " " + p[2], p[3]);
            }
        }
    }

    static void writeRClass(Path gen, String pkg, Map<String, List<String>> types,
                            Map<String, String> merged, Map<String, int[]> mergedArrays) throws IOException {
        // The helper a() parses a comma-separated hex list through long, because
        // Integer.toHexString writes a negative int as eight digits such as ffffffff, which
        // Integer.parseInt with radix 16 rejects.
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n")
                .append("    static int[] a(String s) {\n")
                .append("        if (s.isEmpty()) return new int[0];\n")
                .append("        String[] p = s.split(\",\");\n        int[] r = new int[p.length];\n")
                .append("        for (int i = 0; i < p.length; i++) r[i] = (int) Long.parseLong(p[i], 16);\n")
                .append("        return r;\n    }\n");
        for (Map.Entry<String, List<String>> t : types.entrySet()) {
            java.append("    public static final class ").append(t.getKey()).append(" {\n");
            List<String> names = t.getValue();
            // A child's index from the merged table picks its id from the merged array; a missing
            // or out-of-range child ending in _android_lStar gets L_STAR, and any other is left
            // out of the array.
            if (t.getKey().equals("styleable")) {
                for (String array : names) {
                    if (array.contains("/")) continue;
                    List<String> children = names.stream().filter(n -> n.startsWith(array + "/"))
                            .map(n -> n.substring(array.length() + 1)).collect(Collectors.toList());
                    int[] source = mergedArrays.getOrDefault(array, new int[0]);
                    Map<String, Integer> childIds = new LinkedHashMap<>();
                    for (String child : children) {
                        String index = merged.get("styleable " + child);
                        if (index != null && Integer.parseInt(index) < source.length) {
                            childIds.put(child, source[Integer.parseInt(index)]);
                        } else if (child.endsWith("_android_lStar")) {
                            childIds.put(child, L_STAR);
                        }
                    }
                    // The array holds the ids sorted without repeats, and each child's value is
                    // its position there, found by binary search, or 0 without an id. Merged Foo =
                    // {0x7f010002, 0x7f010001} with Foo_a at 0 and Foo_b at 1 gives Foo_a = 1 and
                    // Foo_b = 0.
                    int[] ids = childIds.values().stream().mapToInt(Integer::intValue).sorted().distinct().toArray();
                    java.append("        public static int[] ").append(array).append(" = R.a(\"")
                            .append(Arrays.stream(ids).mapToObj(Integer::toHexString).collect(Collectors.joining(",")))
                            .append("\");\n");
                    for (String child : children) {
                        Integer id = childIds.get(child);
                        int index = id == null ? 0 : Arrays.binarySearch(ids, id);
                        java.append("        public static int ").append(child).append(" = ").append(index).append(";\n");
                    }
                }
            } else {
                // Other types take aapt's value for the same type and name, or 0 when the merged
                // table lacks it, as for a resource the filtering removed.
                for (String name : names) {
                    java.append("        public static int ").append(name).append(" = ")
                            .append(merged.getOrDefault(t.getKey() + " " + name, "0")).append(";\n");
                }
            }
            java.append("    }\n");
        }
        Path out = gen.resolve(pkg.replace('.', '/') + "/R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, java.append("}\n"));
    }

    // ---- view binding

    static void writeViewBinding(Path gen, Path layout) throws Exception {
        // activity_main becomes "_activity_main", then ActivityMainBinding; the leading underscore
        // makes camel capitalize the first letter.
        String name = layout.getFileName().toString().replace(".xml", "");
        String pkg = "com.gardeza.positivity.databinding";
        String cls = camel("_" + name) + "Binding";
        // Nothing is written when either committed source package already has a binding class of
        // this name.
        for (String committed : List.of("com/gardeza/positivity", "com/gardeza/iap")) {
            if (Files.exists(Path.of("src/main/java", committed, "databinding", cls + ".java"))) return;
        }
        Element root = parse(layout).getDocumentElement();
        String rootType = viewClass(root.getTagName());
        StringBuilder fields = new StringBuilder(), params = new StringBuilder(), assign = new StringBuilder();
        StringBuilder args = new StringBuilder();
        NodeList all = root.getOwnerDocument().getElementsByTagName("*");
        // Elements come in document order, root first; only "@+id/" ids give fields, and the
        // field, parameter, assignment and argument lists grow together so constructor parameters
        // and bind()'s arguments line up.
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            String id = e.getAttributeNS(ANDROID_NS, "id");
            if (!id.startsWith("@+id/")) continue;
            // "@+id/save_button" gives field saveButton, looked up through R.id.save_button.
            String field = camel(id.substring(5));
            String type = viewClass(e.getTagName());
            fields.append("  @NonNull\n  public final ").append(type).append(' ').append(field).append(";\n\n");
            params.append(", @NonNull ").append(type).append(' ').append(field);
            assign.append("    this.").append(field).append(" = ").append(field).append(";\n");
            // The root is cast from rootView itself; other views are found by id under it.
            args.append(",\n        ").append(e == root ? "(" + type + ") rootView"
                    : "(" + type + ") rootView.findViewById(R.id." + id.substring(5) + ")");
        }
        // The three-argument inflate always inflates detached and adds the view to parent itself
        // when asked; bind() then casts each view into the private constructor.
        String java = "// Generated by build/AndroidBuild.java from res/layout/" + name + ".xml.\n"
                + "package " + pkg + ";\n\n"
                + "import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n"
                + "import androidx.annotation.NonNull;\nimport androidx.annotation.Nullable;\n"
                + "import androidx.viewbinding.ViewBinding;\nimport com.gardeza.positivity.R;\n\n"
                + "public final class " + cls + " implements ViewBinding {\n"
                + "  @NonNull\n  private final " + rootType + " rootView;\n\n" + fields
                + "  private " + cls + "(@NonNull " + rootType + " rootView" + params + ") {\n"
                + "    this.rootView = rootView;\n" + assign + "  }\n\n"
                + "  @Override\n  @NonNull\n  public " + rootType + " getRoot() {\n    return rootView;\n  }\n\n"
                + "  @NonNull\n  public static " + cls + " inflate(@NonNull LayoutInflater inflater) {\n"
                + "    return inflate(inflater, null, false);\n  }\n\n"
                + "  @NonNull\n  public static " + cls + " inflate(@NonNull LayoutInflater inflater,\n"
                + "      @Nullable ViewGroup parent, boolean attachToParent) {\n"
                + "    View root = inflater.inflate(R.layout." + name + ", parent, false);\n"
                + "    if (attachToParent) {\n      parent.addView(root);\n    }\n    return bind(root);\n  }\n\n"
                + "  @NonNull\n  public static " + cls + " bind(@NonNull View rootView) {\n"
                + "    return new " + cls + "((" + rootType + ") rootView" + args + ");\n  }\n}\n";
        Path out = gen.resolve(pkg.replace('.', '/') + "/" + cls + ".java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, java);
    }

    /**
     * A dotted tag is already a class name; the four listed tags are in android.view, and every
     * other plain tag, e.g. LinearLayout, is put in android.widget.
     */
    static String viewClass(String tag) {
        if (tag.contains(".")) return tag;
        return List.of("View", "ViewStub", "SurfaceView", "TextureView").contains(tag) ? "android.view." + tag
                : "android.widget." + tag;
    }

    /**
     * Drops each underscore and upper-cases the next character: "save_button" gives saveButton and
     * "a__b" gives aB; the first character is only capitalized after a leading underscore.
     */
    static String camel(String snake) {
        StringBuilder out = new StringBuilder();
        boolean up = false;
        for (char c : snake.toCharArray()) {
            if (c == '_') up = true;
            else {
                out.append(up ? Character.toUpperCase(c) : c);
                up = false;
            }
        }
        return out.toString();
    }

    // ---- small helpers

    static String manifestPackage(Path manifest) throws Exception {
        // Returns an empty string when the root has no package attribute.
        return parse(manifest).getDocumentElement().getAttribute("package");
    }

    static Document parse(Path f) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness makes getNamespaceURI, getLocalName and getAttributeNS see android:
        // attributes, which filterElement and writeViewBinding rely on.
        factory.setNamespaceAware(true);
        try (InputStream in = Files.newInputStream(f)) {
            return factory.newDocumentBuilder().parse(in);
        }
    }

    static void write(Document doc, Path f) throws Exception {
        var transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        transformer.transform(new DOMSource(doc), new StreamResult(f.toFile()));
    }

    static List<Path> files(Path root) throws IOException {
        // A missing folder gives an empty list; sorting makes every walk, and thus every copy and
        // overwrite order, repeat exactly.
        if (!Files.isDirectory(root)) return List.of();
        try (Stream<Path> s = Files.walk(root)) {
            return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        for (Path f : files(from)) {
            Path out = to.resolve(from.relativize(f));
            Files.createDirectories(out.getParent());
            Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each path before its parent, so contents are deleted before their
            // folders.
            for (Path p : s.sorted((a, b) -> b.compareTo(a)).collect(Collectors.toList())) Files.delete(p);
        }
    }

    static String run(List<String> command) throws Exception {
        // stderr joins stdout, and all output is read before waitFor so the process cannot stall
        // on a full pipe; a nonzero exit throws with the first two words, e.g. "aapt package
        // failed:", and the output.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", command.subList(0, 2)) + " failed:\n" + out);
        return out;
    }
}
