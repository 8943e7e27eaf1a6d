package com.privifen.view;

/**
 * Same dialog as {@link CustomDialog}; NewDialog.Builder is the inherited CustomDialog.Builder.
 */
public class NewDialog extends CustomDialog {
}
