/*
 * An ArrayList of Singer with no added behavior, used as the list type SingerAdapter takes.
 */
package com.dorvato.sepan.gotinclone2.Classes;

import java.util.ArrayList;

public class SingerList extends ArrayList<Singer> {

}
