// Stand-in for the ad add-on's layout modes: every page here asks for NONE, no add-on in its layout.
package com.ralralin.horrorstory;

public enum LayoutMode {
	NONE
}
