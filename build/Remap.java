/*
 * Rewrites every .class file under the directory named by the first argument, in place, so that
 * names in four old support-library packages point at their androidx packages. Files.walk gathers
 * the paths first. Each class is then read with ASM, passed through a ClassRemapper that sends
 * each name to map, and written back over the same file.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Rewrites the old support library's class names in the given class tree to their androidx names. */
public class Remap {
    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper(Opcodes.ASM9) {
            @Override
            public String map(String name) {
                // Each replace works on slash-separated internal names. For example,
                // android/support/v7/widget/RecyclerView becomes
                // androidx/recyclerview/widget/RecyclerView, and names with none of the prefixes
                // come back unchanged.
                return name.replace("android/support/v4/view/", "androidx/core/view/")
                        .replace("android/support/v4/widget/", "androidx/core/widget/")
                        .replace("android/support/v7/widget/", "androidx/recyclerview/widget/")
                        .replace("android/support/annotation/", "androidx/annotation/");
            }
        };
        List<Path> classes;
        try (Stream<Path> files = Files.walk(Path.of(args[0]))) {
            classes = files.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList());
        }
        for (Path file : classes) {
            ClassWriter writer = new ClassWriter(0);
            new ClassReader(Files.readAllBytes(file)).accept(new ClassRemapper(writer, remapper), 0);
            Files.write(file, writer.toByteArray());
        }
    }
}
