/* Stand-in for a multi-touch image view library, which no registry serves (see README): an object on the view. */
package com.munon.turboimageview;

public class MultiTouchObject {
}
