// placeholder shader shipped with the shell
