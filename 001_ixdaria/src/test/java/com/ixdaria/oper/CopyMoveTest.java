/*
 * Tests the Copy, Move and Delete operations on real files in a per-test temporary folder,
 * checking both their exit codes and the files left behind. Copy and Move are each run on a single
 * file and on a folder tree, and each is also run on a case it must reject. Delete is run on a
 * tree holding a symbolic link to an outside folder.
 */
package com.ixdaria.oper;

import static com.ixdaria.TestFiles.read;
import static com.ixdaria.TestFiles.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CopyMoveTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File file(String sName)
    {
        return new File(this.tmp.getRoot(), sName);
    }

    /**
     * Creates src/a.txt and src/sub/b.txt under this test's temporary root and returns src, so
     * each test starts from the same two-level tree.
     */
    private File tree() throws Exception
    {
        write(this.file("src/a.txt"), "a");
        write(this.file("src/sub/b.txt"), "b");
        return this.file("src");
    }

    @Test
    public void copiesFileAndFolder() throws Exception
    {
        File fSrc = this.tree();
        // Copying the src folder to a des that does not yet exist puts src's contents directly in
        // des (des/a.txt, not des/src/a.txt).
        assertEquals(0, new Copy(fSrc.getPath(), this.file("des").getPath()).execute());
        assertEquals("a", read(this.file("des/a.txt")));
        assertEquals("b", read(this.file("des/sub/b.txt")));
        assertEquals(0, new Copy(this.file("src/a.txt").getPath(), this.file("a2.txt").getPath()).execute());
        assertEquals("a", read(this.file("a2.txt")));
        assertEquals("a", read(this.file("src/a.txt")));

        // The test expects a missing source to give exit code 2 and to create nothing at the
        // target.
        assertEquals(2, new Copy(this.file("none").getPath(), this.file("x").getPath()).execute());
        assertFalse(this.file("x").exists());
    }

    @Test
    public void movesFileAndFolder() throws Exception
    {
        File fSrc = this.tree();
        assertEquals(0, new Move(this.file("src/a.txt").getPath(), this.file("moved/a.txt").getPath()).execute());
        assertEquals("a", read(this.file("moved/a.txt")));
        assertFalse(this.file("src/a.txt").exists());

        // src still holds sub/b.txt after a.txt was moved out, so this moves a non-empty folder
        // and src must be gone afterwards.
        assertEquals(0, new Move(fSrc.getPath(), this.file("des").getPath()).execute());
        assertEquals("b", read(this.file("des/sub/b.txt")));
        assertFalse(fSrc.exists());
        // a file cannot be renamed onto a folder: the move fails and keeps the file
        assertEquals(1, new Move(this.file("moved/a.txt").getPath(), this.file("des").getPath()).execute());
        assertEquals("a", read(this.file("moved/a.txt")));

        write(this.file("outside/c.txt"), "c");
        write(this.file("tree/sub/a.txt"), "a");
        // The link points at a folder outside the tree, so the two asserts below check that Delete
        // removes the link itself and leaves outside/c.txt in place.
        Files.createSymbolicLink(this.file("tree/link").toPath(), this.file("outside").toPath());
        assertEquals(0, new Delete(this.file("tree").getPath()).execute());
        assertFalse(this.file("tree").exists());
        assertEquals("c", read(this.file("outside/c.txt")));
    }
}
