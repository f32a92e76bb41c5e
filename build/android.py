#!/usr/bin/env python3
"""The Android steps of the Maven build (no Android SDK here), run at generate-sources:

1. unpacks the AARs Maven resolved (target/android/aars-*.txt) and puts their classes on the class path
   (target/classes, test-only ones in target/test-classes);
2. links src/main/res and every AAR's res with Debian's aapt v1 against framework-res.apk (API 29) plus a small
   shim package that declares the newer framework attrs/colors the libraries name, with their real ids;
3. writes R classes from aapt's R.txt: the app's and the SDK's with every symbol, one per library package with
   its own symbols; all ids are final;
4. copies src/main/java, less the files named in build/not-in-build.txt, to target/generated-sources/app;
5. writes Robolectric's test_config.properties.

usage: android.py PROJECT_DIR FRAMEWORK_RES_APK
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

APP_PACKAGE = "com.welvetia.redmine"
FULL_R_PACKAGES = [APP_PACKAGE, "com.syvinor.shake"]

base = os.path.abspath(sys.argv[1])
framework = sys.argv[2]
target = os.path.join(base, "target")
work = os.path.join(target, "android")
manifest = os.path.join(base, "src/main/AndroidManifest.xml")


def read_list(name):
    path = os.path.join(work, name)
    if not os.path.exists(path):
        return []
    return [p for p in open(path).read().strip().split(os.pathsep) if p]


def extract_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for entry in z.namelist():
            keep = entry.startswith("META-INF/services/") or entry.endswith(".kotlin_module")
            if entry.endswith("/") or entry.startswith("META-INF/") and not keep:
                continue
            if entry.endswith("module-info.class"):
                continue
            out = os.path.join(dest, entry)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(z.read(entry))


def rewrite_res(res):
    """aapt2-only syntax in library res, rewritten so aapt v1 reads it."""
    macros = {}
    for path in glob.glob(os.path.join(res, "values*/*.xml")):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding="utf-8").read()):
            macros[name] = value.strip()
    for path in glob.glob(os.path.join(res, "*/*.xml")):
        text = open(path, encoding="utf-8").read()
        new = text
        if "/values" in path:
            new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", new)
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', new)
            new = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item name="\1" type="id"/>', new)
            new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", new)
            new = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", new)
            new = re.sub(r'<dimen name="([^"]+)">(-?[0-9.]+%p?)</dimen>',
                         r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
            new = re.sub(r'<item name="([^"]+)" type="dimen">(-?[0-9.]+%p?)</item>',
                         r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
        else:
            new = new.replace('"@id/', '"@+id/')
        new = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros.get(m.group(1), m.group(0)), new)
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def unpack(aar, dest_classes):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(work, "aar", name)
    if not os.path.exists(os.path.join(out, ".done")):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        if os.path.isdir(os.path.join(out, "res")):
            rewrite_res(os.path.join(out, "res"))
        open(os.path.join(out, ".done"), "w").close()
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.exists(jar):
            extract_jar(jar, dest_classes)
    return out


def android_all_jar():
    jars = glob.glob(os.path.expanduser("~/.m2/repository/org/robolectric/android-all/*/android-all-*.jar"))
    return sorted(jars)[-1]


def shim_package():
    """A package named android declaring the public attrs/colors newer than API 29, with their real ids."""
    out = os.path.join(work, "shim")
    apk = os.path.join(out, "shim.apk")
    if os.path.exists(apk):
        return apk
    limits = {"attr": 0x01010606, "color": 0x0106001C}
    lines = []
    for kind, limit in limits.items():
        text = subprocess.run(["javap", "-constants", "-cp", android_all_jar(), "android.R$" + kind],
                              capture_output=True, text=True, check=True).stdout
        for name, value in re.findall(r"public static final int (\w+) = (-?\d+);", text):
            if int(value) & 0xFFFFFFFF > limit:
                lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, int(value) & 0xFFFFFFFF))
                if kind == "attr":
                    lines.append('  <attr name="%s" format="reference|color|dimension|float|integer|string|boolean|enum|flags"/>' % name)
                else:
                    lines.append('  <color name="%s">#000000</color>' % name)
    os.makedirs(os.path.join(out, "res/values"), exist_ok=True)
    open(os.path.join(out, "res/values/public.xml"), "w").write(
        "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n" + "\n".join(lines) + "\n</resources>\n")
    open(os.path.join(out, "AndroidManifest.xml"), "w").write(
        '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(out, "AndroidManifest.xml"),
                    "-S", os.path.join(out, "res"), "-F", apk], check=True)
    return apk


def parse_symbols(path):
    """R.txt rows: (type, javatype, name, value)."""
    rows = []
    for line in open(path):
        parts = line.rstrip("\n").split(" ", 3)
        if len(parts) == 4:
            rows.append(tuple(parts))
    return rows


def write_r(package, rows, values, dest):
    by_type = {}
    for javatype, kind, name, _ in rows:
        value = values.get((kind, name))
        if value is None:
            continue
        by_type.setdefault(kind, []).append((javatype, name, value))
    lines = ["package %s;" % package, "", "public final class R {"]
    for kind in sorted(by_type):
        lines.append("    public static final class %s {" % kind)
        seen = set()
        for javatype, name, value in by_type[kind]:
            if name in seen:
                continue
            seen.add(name)
            lines.append("        public static final %s %s = %s;" % (javatype, name, value))
        lines.append("    }")
    lines.append("}")
    path = os.path.join(dest, package.replace(".", "/"), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w").write("\n".join(lines) + "\n")


def resources(aar_dirs):
    res_dirs = [os.path.join(base, "src/main/res")] + [os.path.join(d, "res") for d in aar_dirs]
    res_dirs = [d for d in res_dirs if os.path.isdir(d) and os.listdir(d)]
    symbols = os.path.join(work, "symbols")
    gen = os.path.join(work, "aapt-gen")
    for d in (symbols, gen):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest, "-I", framework, "-I", shim_package(),
           "-J", gen, "--output-text-symbols", symbols, "-F", os.path.join(target, "resources.ap_")]
    assets = os.path.join(base, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    for d in res_dirs:
        cmd += ["-S", d]
    subprocess.run(cmd, check=True)
    rows = parse_symbols(os.path.join(symbols, "R.txt"))
    values = {(kind, name): value for _, kind, name, value in rows}
    out = os.path.join(target, "generated-sources/r")
    shutil.rmtree(out, ignore_errors=True)
    for package in FULL_R_PACKAGES:
        write_r(package, rows, values, out)
    for d in aar_dirs:
        own = os.path.join(d, "R.txt")
        text = open(os.path.join(d, "AndroidManifest.xml"), encoding="utf-8").read()
        package = re.search(r'package="([^"]+)"', text).group(1)
        if os.path.exists(own) and package not in FULL_R_PACKAGES:
            write_r(package, parse_symbols(own), values, out)


def sources():
    listed = set()
    listing = os.path.join(base, "build/not-in-build.txt")
    if os.path.exists(listing):
        for line in open(listing):
            line = line.split("#", 1)[0].strip()
            if line:
                listed.add(line)
    src = os.path.join(base, "src/main/java")
    out = os.path.join(target, "generated-sources/app")
    shutil.rmtree(out, ignore_errors=True)
    for root, _, files in os.walk(src):
        for name in files:
            path = os.path.join(root, name)
            rel = os.path.relpath(path, base)
            if rel in listed:
                continue
            dest = os.path.join(out, os.path.relpath(path, src))
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            shutil.copy2(path, dest)


def main():
    main_aars = read_list("aars-main.txt")
    test_aars = [a for a in read_list("aars-test.txt") if a not in main_aars]
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    aar_dirs = [unpack(a, classes) for a in main_aars]
    for a in test_aars:
        unpack(a, test_classes)
    resources(aar_dirs)
    sources()
    config = os.path.join(test_classes, "com/android/tools/test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    open(config, "w").write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                            % (manifest, os.path.join(target, "resources.ap_"), APP_PACKAGE))


main()
