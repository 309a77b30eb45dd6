/*
 * Supplies the console's icons as transparent square images, each built once when the class loads.
 * The fields differ only in side length: 16 pixels for most, 32 for the two wizard icons and 64
 * for the wizard image.
 */
package com.taldevex.tools;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * The icons of the Console and its dialogs: blank placeholder images.
 */
class toolsImageResource {

    /**
     * These fields are static but not final, so other code of the package can assign different
     * icons to them.
     */
    static ImageIcon alterUserWizardIcon = blank(32);
    static ImageIcon catalogIcon = blank(16);
    static ImageIcon dataTypeIcon = blank(16);
    static ImageIcon detailIcon = blank(16);
    static ImageIcon folderIcon = blank(16);
    static ImageIcon loadingIcon = blank(16);
    static ImageIcon lobPageSizeIcon = blank(16);
    static ImageIcon objectIcon = blank(16);
    static ImageIcon pageSizeIcon = blank(16);
    static ImageIcon procedureFolderIcon = blank(16);
    static ImageIcon roleIcon = blank(16);
    static ImageIcon schemaIcon = blank(16);
    static ImageIcon securityFolderIcon = blank(16);
    static ImageIcon securityIcon = blank(16);
    static ImageIcon tableFolderIcon = blank(16);
    static ImageIcon userIcon = blank(16);
    static ImageIcon wizardIcon = blank(32);
    static ImageIcon wizardImage = blank(64);

    /**
     * A new TYPE_INT_ARGB image has all pixels zero, which is fully transparent, so the icon draws
     * nothing but still takes size by size pixels of layout space.
     */
    static ImageIcon blank(int size) {
        return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
    }
}
