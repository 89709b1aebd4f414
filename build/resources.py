#!/usr/bin/env python3
"""Build step run by Maven (exec-maven-plugin) before compiling.

Unzips each AAR that Maven resolved (target/aars.txt) into target/classes and its res/ into
target/aar-res, writes a public.xml that gives every app resource its id from the committed
R.java, runs Debian's aapt to make target/resources.ap_ and the libraries' R classes, and writes
the test config that Robolectric reads.
"""
import glob, os, re, shutil, subprocess, zipfile

TARGET = "target"
PACKAGE = "com.velrerel.carwash"
RES = "src/main/res"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# aapt1 needs attr at type 0x01, so the app's own attr and anim entries are never pinned
UNPINNED = {"attr", "anim", "styleable"}

classes = os.path.join(TARGET, "classes")
aar_res = os.path.join(TARGET, "aar-res")
gen = os.path.join(TARGET, "generated-sources", "r")
public_dir = os.path.join(TARGET, "public-res")
unpacked_list = os.path.join(TARGET, "aar-unpacked.txt")

# clear what was unzipped last time
if os.path.exists(unpacked_list):
    for name in open(unpacked_list).read().split("\n"):
        if name and os.path.isfile(os.path.join(classes, name)):
            os.remove(os.path.join(classes, name))
for d in (aar_res, gen, public_dir):
    shutil.rmtree(d, ignore_errors=True)
os.makedirs(classes, exist_ok=True)

aars = [p for p in open(os.path.join(TARGET, "aars.txt")).read().strip().split(os.pathsep) if p]
res_dirs, packages, unpacked = [], [], []
for aar in aars:
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        jars = [n for n in names if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
        for jar in jars:
            with zipfile.ZipFile(z.open(jar)) as j:
                for entry in j.namelist():
                    if entry.endswith("/") or entry.startswith("META-INF/") or entry.endswith("module-info.class"):
                        continue
                    j.extract(entry, classes)
                    unpacked.append(entry)
        res = [n for n in names if n.startswith("res/") and not n.endswith("/")]
        if res:
            out = os.path.join(aar_res, os.path.basename(aar)[:-4])
            for n in res:
                z.extract(n, out)
            for values in glob.glob(os.path.join(out, "res", "values*", "*.xml")):
                text = open(values, encoding="utf-8").read()
                fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                if fixed != text:
                    open(values, "w", encoding="utf-8").write(fixed)
            res_dirs.append(os.path.join(out, "res"))
            manifest = z.read("AndroidManifest.xml").decode("utf-8")
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
open(unpacked_list, "w").write("\n".join(unpacked))

# what the app's res/ defines, by type
defined = {}
for path in glob.glob(os.path.join(RES, "*", "*")):
    folder = os.path.basename(os.path.dirname(path)).split("-")[0]
    if folder == "values":
        text = open(path, encoding="utf-8").read()
        for tag, name in re.findall(r'<(\w+(?:-array)?)\s+name="([^"]+)"', text):
            kind = {"string-array": "array", "integer-array": "array", "item": None}.get(tag, tag)
            if kind:
                defined.setdefault(kind, set()).add(name)
        for kind, name in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text):
            defined.setdefault(kind, set()).add(name)
    else:
        defined.setdefault(folder, set()).add(os.path.basename(path).split(".")[0])
        if path.endswith(".xml"):
            for name in re.findall(r'@\+id/(\w+)', open(path, encoding="utf-8").read()):
                defined.setdefault("id", set()).add(name)

# public.xml: each R.java entry that has a resource keeps its id; every R.id is declared
rjava = open("src/main/java/com/velrerel/carwash/R.java", encoding="utf-8").read()
lines, kind = [], None
for line in rjava.split("\n"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+) = (0x7f[0-9a-fA-F]{6});", line)
    if not m or kind in UNPINNED:
        continue
    name = m.group(1)
    if kind == "style":
        names = [n for n in (name, name.replace("_", ".")) if n in defined.get("style", ())]
        if not names:
            continue
        name = names[0]
    elif kind == "id":
        lines.append(f'    <item type="id" name="{name}"/>')
    elif name not in defined.get(kind, ()):
        continue
    lines.append(f'    <public type="{kind}" name="{name}" id="{m.group(2)}"/>')
os.makedirs(os.path.join(public_dir, "values"))
with open(os.path.join(public_dir, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + "\n".join(lines) + "\n</resources>\n")

os.makedirs(gen)
command = ["aapt", "package", "-f", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
           "-I", FRAMEWORK, "-S", public_dir, "-S", RES]
for d in res_dirs:
    command += ["-S", d]
if os.path.isdir("src/main/assets"):
    command += ["-A", "src/main/assets"]
command += ["-m", "-J", gen, "-F", os.path.join(TARGET, "resources.ap_")]
if packages:
    command += ["--extra-packages", ":".join(packages)]
subprocess.run(command, check=True)
os.remove(os.path.join(gen, *PACKAGE.split("."), "R.java"))

config = os.path.join(classes, "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write(f"android_merged_manifest={os.path.abspath('src/main/AndroidManifest.xml')}\n"
            f"android_resource_apk={os.path.abspath(os.path.join(TARGET, 'resources.ap_'))}\n"
            f"android_custom_package={PACKAGE}\n")
