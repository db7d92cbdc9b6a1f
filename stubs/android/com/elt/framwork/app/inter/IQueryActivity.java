// Replaces the app's framework (elt): something that finds its views and inflates layouts as CodeQuery.
package com.elt.framwork.app.inter;

import com.elt.framwork.util.CodeQuery;

public interface IQueryActivity {

	CodeQuery id(int id);

	CodeQuery inflate(int layoutId);
}
