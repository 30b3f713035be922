#!/usr/bin/env python3
"""Unpacks the AARs that Maven copied to target/aar, puts their classes on the compile classpath,
builds the resources with Debian's aapt (R sources and resources.ap_) and writes Robolectric's
test_config.properties."""
import os, re, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
target = os.path.join(base, "target")
aars = os.path.join(target, "aar")
classes = os.path.join(target, "classes")
manifest = os.path.join(base, "src/main/AndroidManifest.xml")
# R classes that the code names beside the app's own.
OWN_PACKAGES = ["com.lt.playRecVideo", "com.lt.plugin.video", "com.aliyun.vodplayerview",
                "com.lt.plugin.doc", "com.lt.plugin.deviceownerauth", "com.lt.plugin.picker"]


def unpack(folder, into):
    """Extracts each AAR of folder beside it and its jars into the classes folder into."""
    unpacked = []
    for name in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
        if not name.endswith(".aar"):
            continue
        out = os.path.join(folder, name[:-4])
        with zipfile.ZipFile(os.path.join(folder, name)) as z:
            z.extractall(out)
        libs = os.path.join(out, "libs")
        jars = ["classes.jar"] + (["libs/" + j for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
                                  if os.path.isdir(libs) else [])
        for jar in jars:
            path = os.path.join(out, jar)
            if os.path.isfile(path):
                with zipfile.ZipFile(path) as z:
                    z.extractall(into, [n for n in z.namelist() if not n.startswith("META-INF/")])
        unpacked.append(out)
    return unpacked


unpack(os.path.join(target, "aar-test"), os.path.join(target, "test-classes"))
res_dirs, packages = [], []
for out in unpack(aars, classes):
    res = os.path.join(out, "res")
    if os.path.isdir(res) and os.listdir(res):
        res_dirs.append(res)
    with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as f:
        m = re.search(r'package="([^"]+)"', f.read())
    if m and m.group(1) not in packages:
        packages.append(m.group(1))

gen = os.path.join(target, "generated-sources/r")
os.makedirs(gen, exist_ok=True)
apk = os.path.join(target, "resources.ap_")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
       "-S", os.path.join(base, "src/main/res")]
for res in res_dirs:
    cmd += ["-S", res]
cmd += ["-A", os.path.join(base, "src/main/assets"),
        "-I", "/usr/share/android-framework-res/framework-res.apk",
        "--extra-packages", ":".join(packages + OWN_PACKAGES), "-J", gen, "-F", apk]
subprocess.run(cmd, check=True)

config = os.path.join(target, "test-classes/com/android/tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
    f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.nuoxin.app\n"
            % (apk, manifest))
