// Stand-in for Minecraft 1.21.1: ResourceManager over the data/ folders on the class path and the
// given datapack folders (a later source wins a clash).
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class class_3300 {
    private final List<Path> dataFolders = new ArrayList<>();

    /** Host: the data of the class path, then of each datapack folder. */
    public class_3300(Path... datapacks) {
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources("data"))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try { FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException ignored) {}
                }
                dataFolders.add(Path.of(uri));
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        for (Path pack : datapacks) dataFolders.add(pack.resolve("data"));
    }

    public Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate) {
        Map<class_2960, class_3298> found = new LinkedHashMap<>();
        for (Path data : dataFolders) {
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path namespace : namespaces.toList()) {
                    Path folder = namespace.resolve(startingPath);
                    if (!Files.isDirectory(folder)) continue;
                    try (Stream<Path> files = Files.walk(folder)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            class_2960 id = class_2960.method_60655(namespace.getFileName().toString().replace("/", ""),
                                    namespace.relativize(file).toString().replace('\\', '/'));
                            if (allowedPathPredicate.test(id)) found.put(id, new class_3298(file.toUri().toURL()));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }
}
