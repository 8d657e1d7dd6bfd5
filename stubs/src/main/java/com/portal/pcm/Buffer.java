// Stand-in for the outside library's buffer value (see README, "stubs").
package com.portal.pcm;

import java.io.Serializable;

public abstract class Buffer implements Serializable {
}
