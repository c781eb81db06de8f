"""Mends copied library resources so that Debian's aapt v1 (API 29 framework) links them, and adds back
to the generated R classes the newer framework attribute it can't know (android:lStar, API 31)."""
import os, re, sys

LSTAR = 0x01010647


def mend_res(root):
    for lib in os.listdir(root):
        base = os.path.join(root, lib)
        for d in list(os.listdir(base)):
            m = re.search(r'-v(\d+)', d)
            if m and int(m.group(1)) > 29:
                import shutil
                shutil.rmtree(os.path.join(base, d))
        macros = {}
        for d in os.listdir(base):
            for f in os.listdir(os.path.join(base, d)):
                p = os.path.join(base, d, f)
                if p.endswith('.xml'):
                    for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(p, encoding='utf-8').read()):
                        macros[name] = value
        for d in os.listdir(base):
            for f in os.listdir(os.path.join(base, d)):
                p = os.path.join(base, d, f)
                if not p.endswith('.xml'):
                    continue
                s = open(p, encoding='utf-8').read()
                t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
                t = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', t)
                t = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], t)
                t = t.replace('?attr/android:', '?android:attr/')
                t = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', t)
                t = re.sub(r'<attr name="android:lStar"\s*/>', '', t)
                t = re.sub(r'<item name="android:lStar">[^<]*</item>', '', t)
                t = re.sub(r'android:lStar="[^"]*"', '', t)
                if d.startswith('layout'):
                    t = t.replace('"@id/', '"@+id/')
                if '<declare-styleable' in t:
                    t = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe_styleable, t, flags=re.S)
                if t != s:
                    open(p, 'w', encoding='utf-8').write(t)


def dedupe_styleable(m):
    seen = set()

    def attr(a):
        name = a.group(2)
        if name in seen:
            return ''
        seen.add(name)
        return f'<attr name="{name}"/>' if name.startswith('android:') else a.group(0)
    return re.sub(r'<attr\b([^>]*?)\bname="([^"]+)"[^>]*?(?:/>|>.*?</attr>)', attr, m.group(0), flags=re.S)


def mend_r(gen):
    for dirpath, _, files in os.walk(gen):
        for f in files:
            if f != 'R.java':
                continue
            p = os.path.join(dirpath, f)
            s = open(p, encoding='utf-8').read()
            m = re.search(r'(public static final int\[\] ColorStateListItem = \{)([^}]*)\}', s)
            if not m or 'ColorStateListItem_android_lStar' in s:
                continue
            ids = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', m.group(2))]
            pos = sum(1 for i in ids if i < LSTAR)
            ids.insert(pos, LSTAR)
            s = s[:m.start()] + m.group(1) + ', '.join('0x%08x' % i for i in ids) + '}' + s[m.end():]

            def shift(a):
                v = int(a.group(2))
                return f'{a.group(1)}{v + 1 if v >= pos else v};'
            s = re.sub(r'(public static (?:final )?int ColorStateListItem_\w+ *= *)(\d+);', shift, s)
            s = s.replace('public static final int ColorStateListItem_alpha',
                          f'public static final int ColorStateListItem_android_lStar={pos};\n        public static final int ColorStateListItem_alpha', 1)
            open(p, 'w', encoding='utf-8').write(s)


if __name__ == '__main__':
    if sys.argv[1] == '--r':
        mend_r(sys.argv[2])
    else:
        mend_res(sys.argv[1])
