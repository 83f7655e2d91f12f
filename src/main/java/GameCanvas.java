import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//--------------------------------------------------------------------------
//  Canvas object that executes game logic
//--------------------------------------------------------------------------
public final class GameCanvas extends MenuCanvas {

    // usamos este canvas para las partes de lógica propias del juego, ya que independientemente de la gestión
    // de menús, en las dos clases se realizan diferentes métodos según lo que le llegue (opción del menú seleccionada),
    // por lo que definiremos los métodos onSelect() y los drawXXXX correspondientes para cada canvas independientemente
    // del método de selección gestionado en la clase base

    public BoundedRandom random;

    // variables relacionadas con el GameCanvas (gestión de menú y rotación de patrones en la pantalla inicial)

    public int                   animPhase = 0;             // intro
    public boolean               enemiesDisabled = false;
    public boolean               godMode = false;

    public int screenHeight;
    public int screenWidth;

    // relacionadas con el juego en sí

    public int selection = 0;                    // option used to select a character form
    public int savedSelection;                   // form the level starts with
    public int flashTimer;                       // countdown for the transition effect
    public Viewport map;                         // tilemap used for the maze
    public Form player;                          // player sprite
    public int exitX = 0;                        // maze goal coordinates
    public int exitY = 0;                        //
    public int spawnX = 0;                       // maze spawn coordinates
    public int spawnY = 0;
    public int levelSize = 0;                    // size value passed to the map loader
    public boolean optionUsed;                   // one-step delay in the form menu

    public static Effect[] levelObjects;

    // relacionadas con la demo

    public boolean demoMode;
    public char[] demoData;
    public int    demoPos;
    public int    demoLength;


    /**
     * Hiding the canvas is treated as a star key press, so it gets the same handling as that key.
     */
    public final void hideNotify() {
        keyPressed(Canvas.KEY_STAR);
    }


    //--------------------------------------------------------------------------
    //  Cargar el mapa
    //--------------------------------------------------------------------------

    // parse the level definition file (.edf) for a specific level

    public boolean[] allowedForms = new boolean[5];

    public final void loadLevels(String levelName) {
        // predefine a large set of elements that vary from level to level

        Effect[] levelObjs = new Effect[25];
        int count = 0;
        int formIndex = 0;

        // If the resource is missing, getResourceAsStream returns null. The first read then
        // throws, the exception is caught, and the level ends up with no objects.
        try {
            // open the level definition resource

            InputStream is = getClass().getResourceAsStream(levelName);
            boolean canContinue = true;
            int state = 0;

            // we read the file one char at a time

            byte[] chunk = new byte[1];

            // for each entity type (tiled, path and chaser) we declare the variables we need

            int section = 0;

            int s_param1 = 0;
            int s_param2 = 0;
            int s_param3 = 0;
            int s_param4 = 0;
            int s_param5 = 0;
            int s_param6 = 0;
            int s_param7 = 0;
            int s_count  = 0;
            byte[] s_params = new byte[512];

            // keep parsing the file while there is more data left

            while (canContinue) {
                // read the next character from the data stream each time

                if (is.read(chunk) > 0) {
                    // A level file is a run of sections like ':<type>,<field>,<field>...;'. A type
                    // letter counts only right after ':', and each comma advances the field
                    // number. Any other character outside '.'..'9' is ignored.
                    switch (chunk[0]) {
                        case ':':
                            // start of a named section: state is set to 1

                            state = 1;

                            // Every parameter restarts at zero, so a field missing from a section
                            // reads as 0 rather than as the previous section's value.
                            s_count  = 0;
                            s_param1 = 0;
                            s_param2 = 0;
                            s_param3 = 0;
                            s_param4 = 0;
                            s_param5 = 0;
                            s_param6 = 0;
                            s_param7 = 0;

                            break;
                        case ';':
                            // end of a named section: state is reset to 0

                            state = 0;

                            // 'r' sections build nothing here. 'd' has already written
                            // allowedForms and selection while its digits were read.
                            switch (section) {
                                case 'B':
                                    // The arguments are fields 2 to 7 in file order. Field 4 lands
                                    // in s_param5 only for 'B'.
                                    levelObjs[count++] = new TiledEffect(this, s_param1, s_param3, s_param5, s_param4, s_param7, s_param6);
                                    break;
                                case 'p':
                                    byte[] mpath = new byte[s_count];
                                    for (int q=0; q<s_count; q++) {
                                    	mpath[q] = s_params[q];
                                    }
                                    // Field 5 of a path is one step per digit, not one number, and
                                    // it is copied to an array of exact length. A final step of 5
                                    // sets the last flag. The other arguments are fields 2, 3 and
                                    // 4.
                                    levelObjs[count++] = new PathMover(this, s_param1, s_param3, s_param2, mpath, mpath[mpath.length-1]==5);
                                    break;
                                case 'b':
                                    levelObjs[count++] = new Chaser(this, s_param1, s_param3, s_param2);
                                    break;
                                case 's':
                                    // information about the location of the maze goal and spawn point

                                    exitX = s_param1;
                                    exitY = s_param3;
                                    spawnX = s_param2;
                                    spawnY = s_param4;

                                    // The map size is field 6 minus field 7. For example, 40 and
                                    // 10 give 30.
                                    levelSize = s_param7 - s_param6;

                            }

                            break;
                        case 'B':
                        case 'p':
                        case 'b':
                        case 's':
                        case 'r':
                        case 'd':
                            // letter right after the section start: it names the section type

                            if (state == 1) {
                                section = chunk[0];
                            }

                            break;
                        case ',':
                            // comma splitting fields of a section: state keeps increasing

                            if (state > 0) {
                                state++;
                            }

                            break;
                        default:
                            // read the value field, according to the current parser state

                            if ((chunk[0] > 45) && (chunk[0] < 58)) {
                                // numeric values between '.' and '9' (46-57)

                                switch (state) {
                                    case 2:
                                        // 2nd value after name

                                        if (section == 'd') {
                                            // Each digit of field 2 sets the next of the five
                                            // forms, with '0' forbidding it. Entries not written
                                            // keep their values from the previous level. A sixth
                                            // digit overflows the array, and the caught exception
                                            // ends parsing with the objects built so far kept.
                                            if (chunk[0] == '0') allowedForms[formIndex++] = false;
                                            else allowedForms[formIndex++] = true;

                                        } else {
                                            // Numeric fields accumulate in decimal, one digit at a
                                            // time: '1' then '2' gives 12.
                                            s_param1 = 10 * s_param1 + (chunk[0] - 48);
                                        }

                                        break;
                                    case 3:
                                        // 3rd value after name

                                        if (section == 'd') {
                                            // Field 3 of 'd' is the single-digit form the level
                                            // starts in. With several digits, the last one wins.
                                            selection = chunk[0] - 48;
                                        } else {
                                            s_param3 = 10 * s_param3 + (chunk[0] - 48);
                                        }

                                        break;
                                    case 4:
                                        // 4th value after name

                                        if (section == 'B') {
                                            s_param5 = 10 * s_param5 + (chunk[0] - 48);
                                        } else {
                                            s_param2 = 10 * s_param2 + (chunk[0] - 48);
                                        }

                                        break;
                                    case 5:
                                        // 5th value after name

                                        if (section == 'p') {
                                            // A path holds up to 512 single-digit steps.
                                            s_params[s_count++] = (byte) (chunk[0] - 48);
                                        } else {
                                            s_param4 = 10 * s_param4 + (chunk[0] - 48);
                                        }

                                        break;
                                    case 6:
                                        // 6th value after name

                                        s_param7 = 10 * s_param7 + (chunk[0] - 48);

                                        break;
                                    case 7:
                                        // 7th value after name

                                        s_param6 = 10 * s_param6 + (chunk[0] - 48);

                                        break;
                                }
                            }

                            break;
                    }
                } else {
                    // the loop finishes when there is no more input

                    canContinue = false;
                }
            }
            is.close();


        } catch (Exception e) {
            // do nothing
        }

        // keep only the objects that we really loaded

        levelObjects = new Effect[count];

        // levelObjects is static, so it is shared by all instances and replaced on every load.
        for (int i=0; i<count; i++) {
            levelObjects[i] = levelObjs[i];
        }
    }

    
    //--------------------------------------------------------------------------
    //  CONSTRUCTOR
    //--------------------------------------------------------------------------
    public GameCanvas(String[][] options) {
    	super( options, null, "The Entity", 0xCFFF7F, 0, 100);

        random = new BoundedRandom();

        // get the game dimensions first
        screenHeight = getHeight();
        // The viewport below takes the size rounded down to whole 16-pixel tiles and uses half the
        // leftover as a centering margin. For example, width 180 gives 176 and a margin of 2.
        screenWidth  = getWidth();

        // create a new tilemap object using the screen dimensions, split by 16

        map = new Viewport(screenWidth & 0xff0, screenHeight & 0xff0, (screenWidth & 0xf) >> 1, (screenHeight & 0xf) >> 1);

        // define a selection of tiles that are solid walls

        int[] tiles = new int[] {
        	0, 16, 18, 19, 23, 24, 25, 26, 27, 34, 41, 42, 43, 44, 45, 62
        };

        // notify the class about walls

        map.setSolidTiles(tiles);
    }


    //--------------------------------------------------------------------------
    //  Gestión de los dibujos
    //--------------------------------------------------------------------------
    public final void drawContent(Graphics g) {
        // draw animated concentric rectangles over the whole screen

        g.setClip(0, 0, screenWidth, screenHeight);

        int phase = animPhase;

        for (int i=0; i<(screenWidth<<1)-2; i=i+3) {
            // Phases 0..63 fade red (4*(63-phase)) into equal green and blue (2*phase). Phases
            // 64..127 run the same colors back, so there is no jump at the wrap.
            if (phase < 64) g.setColor((phase<<1) | (phase<<9) | ((63-phase)<<18)); else g.setColor(((127-phase)<<1) | ((127-phase)<<9) | ((phase-64)<<18));

            g.drawRect(i, i, screenWidth-(i<<1), screenHeight-(i<<1));

            if (++phase > 127) {
                phase = 0;
            }
        }

        // The outermost ring takes the color that sat three rings further in, so the colors move
        // outward. The subtraction keeps animPhase within 0..127.
        animPhase += 3;

        if (animPhase > 127) {
            animPhase -= 128;
        }

    }


    //--------------------------------------------------------------------------
    //  Draw the pause screen
    //--------------------------------------------------------------------------
    public final void drawPause(Graphics g) {
        g.setColor(0x00FFFF00);
        g.drawString("PAUSE", 20, 20, Graphics.TOP | Graphics.LEFT);
    }


    public final void onSelect(int index) {
        
        String levelName ="";

        switch (index) {
            case 0: // demo
                    // The low two bits of the clock pick one of four levels that have a recorded
                    // demo.
                    switch (( (int) System.currentTimeMillis() & 0x00000003)) {
                        case 0: levelName = "5";  break;
                        case 1: levelName = "10"; break;
                        case 2: levelName = "13"; break;
                        case 3: levelName = "18"; break;
                    }
                    demoMode = true;
                    loadDemo(levelName + ".dem");
                    // Levels must load before the map, because map.load needs levelSize and the
                    // player needs the spawn point from the .edf file.
                    loadLevels(levelName + ".edf");

                    // load the corresponding maze
                    map.load(levelName + ".map", levelSize);

                    // reset key results
                    savedSelection = selection;
                    optionUsed = false;

                    // after the maze is loaded, restart the sprite

                    player = new Enemy(map.image, map, spawnX, spawnY);
                    // The starting form is the selection set by the level's 'd' section, or the
                    // previous selection if the file has none.
                    player = player.morph(savedSelection);

                    break;
            case 1: // jugar
                    // el nivel cargado es el seleccionado por el usuario
                    demoMode = false;

                    // get the selection from the right menu
                    levelName = String.valueOf(getSelection(1));
                    // The same order applies here: levels, then map, then player.
                    loadLevels(levelName + ".edf");

                    // load the corresponding maze
                    map.load(levelName + ".map", levelSize);

                    // reset key results
                    savedSelection = selection;
                    optionUsed = false;

                    // after the maze is loaded, restart the sprite
                    player = new Enemy(map.image, map, spawnX, spawnY);
                    player = player.morph(savedSelection);

                    break;
            default: break;
        }

        // a continuación llamamos al método que gestiona la selección de la opción del User Interface

        beginSelect();
    }
    public boolean menuOpen     = false;

    
    //--------------------------------------------------------------------------
    //  Draw the intro screen
    //--------------------------------------------------------------------------
    public final void drawIntro(Graphics g, int[] menuOptions) {

        // close the form menu and clear the screen

        menuOpen = false;

        g.setColor(0);

        // The 1024 square clears any screen up to that size, and only the current clip is painted.
        g.fillRect(0, 0, 1024, 1024);
    }


    public final void drawMenu(Graphics g) {

        // draw a simple background and a little square for each position

        int x = (getWidth() >> 1) - 32;
        int y = (getHeight() >> 1) - 32;

        int blocks = 0;
        int count = 0;

        g.setClip(x, y, 64, 46);
        g.setColor(0x00FF00FF);
        g.fillRect(x, y, 64, 46);
        g.setColor(0);
        g.fillRect(x+4, y+4, 56, 38);

        Image menuImage = map.image;

        // Cells are 16x16 on an 18-pixel pitch: three on top at offsets 6, 24 and 42, and two
        // below at 15 and 33. Index order 0 to 4 matches availableForms, allowedForms and
        // selection.
        g.setClip(x+6, y+6, 16, 16);
        // Shifting the whole image places its region at (240,48) inside the clipped cell.
        g.drawImage(menuImage, x - 240 + 6, y - 48 + 6, Graphics.LEFT | Graphics.TOP);

        g.setClip(x+6+18, y+6, 16, 16);
        g.drawImage(menuImage, x - 32 + 6 + 18, y - 64 + 6, Graphics.LEFT | Graphics.TOP);

        g.setClip(x+6+36, y+6, 16, 16);
        g.drawImage(menuImage, x - 64 + 6 + 36, y - 64 + 6, Graphics.LEFT | Graphics.TOP);

        g.setClip(x+6+9, y+6+18, 16, 16);
        g.drawImage(menuImage, x - 32 + 6 + 9, y - 48 + 6 + 18, Graphics.LEFT | Graphics.TOP);

        g.setClip(x+6+27, y+6+18, 16, 16);
        g.drawImage(menuImage, x - 128 + 6 + 27, y - 64 + 6 + 18, Graphics.LEFT | Graphics.TOP);

        // draw lines crossing out the forms that cannot be chosen

        g.setClip(x, y, 64, 46);
        boolean[] available = player.availableForms();

        // blue lines: forms rejected by the sprite's collision check
        g.setColor(0x000000FF);

        for (int i=0; i<3; i++) {
            // Blue strokes rise and red ones fall, so a form blocked both ways is crossed with an
            // X. The i loop makes each stroke 3 pixels thick.
            if (!available[0]) g.drawLine(x+6, y+6+11+i, x+6+15, y+6+1+i);
            if (!available[1]) g.drawLine(x+6+18, y+6+11+i, x+6+15+18, y+6+1+i);
            if (!available[2]) g.drawLine(x+6+36, y+6+11+i, x+6+15+36, y+6+1+i);
            if (!available[3]) g.drawLine(x+6+9, y+6+11+18+i, x+6+15+9, y+6+1+18+i);
            if (!available[4]) g.drawLine(x+6+27, y+6+11+18+i, x+6+15+27, y+6+1+18+i);
        }

        // red lines: forms not allowed in this level
        g.setColor(0x00FF0000);

        for (int i=0; i<3; i++) {
            if (!allowedForms[0]) g.drawLine(x+6, y+6+1+i, x+6+15, y+6+11+i);
            if (!allowedForms[1]) g.drawLine(x+6+18, y+6+1+i, x+6+15+18, y+6+11+i);
            if (!allowedForms[2]) g.drawLine(x+6+36, y+6+1+i, x+6+15+36, y+6+11+i);
            if (!allowedForms[3]) g.drawLine(x+6+9, y+6+1+18+i, x+6+15+9, y+6+11+18+i);
            if (!allowedForms[4]) g.drawLine(x+6+27, y+6+1+18+i, x+6+15+27, y+6+11+18+i);
        }

        drawSelector(g);
    }

    public final void drawSelector(Graphics g) {
        g.setColor(0x00FFFF00);
        // The frame starts one pixel before its cell and is 17 wide, so it encloses the 16x16
        // cell. Its offsets match drawMenu.
        int x = 5 + (getWidth() >> 1) - 32;
        int y = 5 + (getHeight() >> 1) - 32;

        switch (selection) {
            case 1: x = x + 18; break;
            case 2: x = x + 36; break;
            case 3: x = x + 9; y = y + 18; break;
            case 4: x = x + 27; y = y + 18; break;
        }

        g.drawRect(x, y, 17, 17);
    }


    //--------------------------------------------------------------------------
    //  Draw game contents
    //--------------------------------------------------------------------------
    public final void drawGame(Graphics g) {

        boolean left = isLeftHeld(), right = isRightHeld(),
                up = isUpHeld(),     down = isDownHeld(),
                fire = isFireHeld(), menuR = isHashHeld();

        if (demoMode) {
            // ignore the keyboard

            left = false; right = false;
            up = false;   down = false;
            fire = false; menuR = false;

            // pick the instruction we have stored

            switch (demoData[demoPos]) {
                // Demo bytes use keypad digits: 2, 4, 6 and 8 move, 5 fires, and '-' opens the
                // form menu. Any other byte means no key.
                case '2': down = true;  break;
                case '4': left = true;  break;
                case '6': right = true; break;
                case '8': up = true;    break;
                case '5': fire = true;  break;
                case '-': menuR = true;  break;
            }

            // demoPos stops at the last byte, so that command repeats. An empty demo replays a
            // zero char, which means no key.
            if (demoPos < demoLength-1) demoPos++;
            
            // stop the demo when the menu key is pressed

            if (isHashHeld()) {
                // The real key is read here because menuR was replaced by the demo byte. The rest
                // of this frame still runs after beginMain.
                demoMode = false;
                beginMain();
            }
        }

        // if the menu key is pressed, open the form menu on the current form

        if (menuR) {
            // The checks run in this order, so if one of these types extends another, the later
            // match wins. Any other form gives 0.
            selection = 0;
            if (player instanceof PatrolSprite) selection = 1;
            if (player instanceof ChaserSprite) selection = 2;
            if (player instanceof WandererSprite) selection = 3;
            if (player instanceof Player) selection = 4;

            menuOpen = true;
        }

        // while the form menu is open, handle only the menu
        if (menuOpen) {

            drawMenu(g);

            // one-step delay between options to let players change the selection

            if (optionUsed) {
                // After a move, the next frame skips all input, so a held key steps the selector
                // at most every other frame.
                optionUsed = false;
                return;
            }

            // godMode bypasses both the sprite's availability and the level's restriction.
            // Morphing happens only when the chosen kind differs.
            if (fire && ((player.availableForms()[selection] & allowedForms[selection]) | godMode)) {
                menuOpen = false;

                // switch to the selected form
                if (selection != player.kind) player = player.morph(selection);
            }

            // change the position of the selector

            if (left) {
            	selection--;
            	if (selection < 0) selection = 4;
                optionUsed = true;
            }

            if (right) {
            	selection++;
            	if (selection > 4) selection = 0;
                optionUsed = true;
            }

            // Returning here freezes the game and the hit tests while the menu is open.
            return;
        }

        // check if the maze is complete

        int[] tiles = new int[5];
        int[] tilesY = new int[5];

        int x = player.x;
        int y = player.y;

        tiles[4] = x;
        tilesY[4] = y;

        // convert the sprite's corners to tile coordinates

        // Detectar colisiones

        tiles[0] = (tiles[4] + 2) >> 4;
        tilesY[0] = (tilesY[4] + 2) >> 4;

        tiles[1] = (tiles[4] + 2) >> 4;
        tilesY[1] = (tilesY[4] + 13) >> 4;

        tiles[2] = (tiles[4] + 13) >> 4;
        tilesY[2] = (tilesY[4] + 2) >> 4;

        tiles[3] = (tiles[4] + 13) >> 4;
        tilesY[3] = (tilesY[4] + 13) >> 4;

        // x and y become the sprite center, which is the top-left plus 7. The goal test below then
        // holds when player.x lies within exitX-1..exitX+3, and likewise for y. For example, exitX
        // 64 accepts player.x 63 to 67.
        x = tiles[4] + 7;
        y = tilesY[4] + 7;

        tiles[4] = x >> 4;
        tilesY[4] = y >> 4;

        // goal ====================================================================================================
        if (((x - 11) < exitX) && ((x - 5) > exitX) && ((y - 11) < exitY) && ((y - 5) > exitY)) {
            if (!demoMode) {
                // Only finishing the highest unlocked level unlocks another, and never past
                // levelCount. Demo runs unlock nothing.
                if ((EntityMidlet.maxLevel == getSelection(1)) && (EntityMidlet.maxLevel < EntityMidlet.levelCount)) {
                    EntityMidlet.maxLevel++;
                    EntityMidlet.escribirNivMax();
                    EntityMidlet.recomponerNiveles();
                }
            }
            
	        // Negative values select the wipe in drawTransition. Because this is nonzero, a hit
	        // later in the same frame cannot start the death flash.
	        flashTimer = -16;
           beginTransition();
        }

        // enemies =================================================================================================
        boolean collisions = false;

        // enemiesDisabled skips every hit test, including the tile-based ones below.
        if (!enemiesDisabled) {

            // iterate through the tiles under the sprite's corners

            for (int i=0; i<4; i++) {
                // Tile value 6 under any corner counts as a hit.
                if (map.tileAt(tiles[i], tilesY[i]) == 6) {
                    collisions = true;
                    break;
                }
            }

            // iterate through all the levels elements that can collide and check them (depending on their size, we use an offset)

            for (int i=0; i<levelObjects.length; i++) {

                if (levelObjects[i] instanceof TiledEffect) {
                    TiledEffect tw = (TiledEffect) levelObjects[i];

                    if (tw.active) {
                        // With x as the center, the test below hits when player.x is above tw.x-14
                        // and below tw.x+(w-1)*16+14. For example, a zone 2 tiles wide at 32 spans
                        // player.x 19 to 61.
                        int xDim = (tw.w - 1) << 4;
                        int yDim = (tw.h - 1) << 4;

                        // check if the sprite has collided with the active zone

                        if (((x-21) < (tw.x + xDim)) && ((x+7) > tw.x) && ((y-21) < (tw.y + yDim)) && ((y+7) > tw.y)) collisions = true;

                    }

                } else {
                    // Other objects hit when the two top-left corners are less than 12 pixels
                    // apart on both axes.
                    if (((x-19) < levelObjects[i].x) && ((x+5) > levelObjects[i].x) && ((y-19) < levelObjects[i].y) && ((y+5) > levelObjects[i].y)) collisions = true;
                }

            }

            if ((player.kind == 3) && (map.tileAt(tiles[4], tilesY[4]) == -120)) {
                collisions = true;

            } else if (player.kind == 4) {
                // form 4 collides with tiles 1 to 5 in the row above its center
                if ((map.tileAt(x >> 4,         (y - 8) >> 4) >= 1) &&
                    (map.tileAt(x >> 4,         (y - 8) >> 4) <= 5))  collisions = true;

                if ((map.tileAt((x + 9) >> 4,   (y - 8) >> 4) >= 1) &&
                    (map.tileAt((x + 9) >> 4,   (y - 8) >> 4) <= 5))  collisions = true;

                if ((map.tileAt((x - 8) >> 4,   (y - 8) >> 4) >= 1) &&
                    (map.tileAt((x - 8) >> 4,   (y - 8) >> 4) <= 5))  collisions = true;
            }
        }

	    // The flash starts only when no transition is pending. A positive flashTimer draws 30
	    // frames of circles before beginMain.
	    if (collisions && flashTimer == 0)
    	{
 	        flashTimer = 30;
            beginTransition();
	    }

        // draw the sprite starting on its top-left corner

        player.draw(g, up, down, left, right, fire);

        if (demoMode) {
            g.setClip(0, 0, 100, 40);
            g.setColor(0x00CF3F1F);
            g.drawString("DEMO", 20, 20, Graphics.TOP | Graphics.LEFT);
        }
    }


    //--------------------------------------------------------------------------
    //  Draw the transition effect
    //--------------------------------------------------------------------------
    public final void drawTransition(Graphics g) {

        // A negative flashTimer is the goal wipe counting up from -16, and a positive one is the
        // death flash counting down from 30. Both reach beginMain at 0.
        if (flashTimer < 0) {
            g.setColor(0);

            // we show an "eaten" screen effect before the next screen

            for (int y = 0; y < getHeight(); y+=8) {
                for (int x = 0; x < getWidth(); x+=8) {

                    int hMod = x;
                    int vMod = y;

                    // The sixteen offsets, with (0,0) for -1, are distinct steps of 2 over 0..6 on
                    // each axis. Across the sixteen frames, every 2x2 block of each 8x8 cell is
                    // filled once.
                    switch (flashTimer) {
                        case -16: hMod += 2; vMod += 4; break;
                        case -15: hMod += 4; vMod += 4; break;
                        case -14: hMod += 4; vMod += 2; break;
                        case -13: hMod += 2; vMod += 2; break;
                        case -12:            vMod += 2; break;
                        case -11:            vMod += 4; break;
                        case -10:            vMod += 6; break;
                        case  -9: hMod += 2; vMod += 6; break;
                        case  -8: hMod += 4; vMod += 6; break;
                        case  -7: hMod += 6; vMod += 6; break;
                        case  -6: hMod += 6; vMod += 4; break;
                        case  -5: hMod += 6; vMod += 2; break;
                        case  -4: hMod += 6;            break;
                        case  -3: hMod += 4;            break;
                        case  -2: hMod += 2;            break;
                    }

                    g.fillRect(hMod, vMod, 2, 2);
                }
            }

            flashTimer++;

        } else {

            // draw a random circle near the player

            int hMod = player.x - map.scrollX + map.originX - 3 + random.nextBounded(16);
            int vMod = player.y - map.scrollY + map.originY - 3 + random.nextBounded(16);

            // pick a random color
            g.setColor((random.nextInt()) );

            // setColor uses only the low 24 bits of the random int as RGB.
            g.fillArc(hMod, vMod, 6, 6, 0, 360);

            flashTimer--;
        }

        if (flashTimer == 0) {
            beginMain();
        }
    }


    //--------------------------------------------------------------------------
    //  Demo mode
    //--------------------------------------------------------------------------

    public final void loadDemo(String demoName) {
        // Demos hold up to 2000 bytes, one consumed per frame.
        demoData = new char[2000];
        demoPos = 0;
        demoLength = 0;

        byte[] chunk = new byte[1];

        try {

            // If the resource is missing, the first read throws, and demoLength stays 0.
            InputStream is = getClass().getResourceAsStream(demoName);
            boolean canContinue = true;

            while (canContinue) {
                if (is.read(chunk) > 0) {
                    demoData[demoLength++] = (char) chunk[0];
                    
                } else {
                    canContinue = false;
                }
                
            }
            is.close();

        } catch (Exception e) {
        }

    }

}
