package com.melvaren.btp;

/** Paper widths for setPrinterWidth: 384, 576 and 832 dots per line. */
public enum PrinterWidth {
	PRINT_WIDTH_48MM,
	PRINT_WIDTH_72MM,
	PRINT_WIDTH_104MM
}
