package com.ixsavo.guard.huntingcameraconsole;

/**
 * The activity that hosts PhotogalleryViewFragment; told when the gallery's view exists.
 */
interface GalleryHost {
    void onGalleryViewCreated();
}
