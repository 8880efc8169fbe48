package com.tortatix.easdk_lib.cache;

import androidx.core.content.FileProvider;

/**
 * The FileProvider behind UpdateManager's "<package>.fileprovider" authority (paths in
 * res/xml/easdk_file_paths.xml). A class of its own, because the manifest already declares
 * androidx's FileProvider for the shell and one component name can be declared only once.
 */
public class ApkFileProvider extends FileProvider {
}
