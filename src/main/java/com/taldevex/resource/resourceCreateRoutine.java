/*
 * Supplies the English texts of the Create Routine wizard as {key, text} rows, which
 * ResourceBundle.getBundle loads by this class's fully qualified name. Keys starting with SP_ or
 * SP2 to SP4 belong to the procedure pages. Keys starting with F_ or F2 to F5 belong to the
 * function pages. The TableColNames_ and TableButton_ keys are shared by both parameter tables.
 */
package com.taldevex.resource;

import java.util.ListResourceBundle;

/**
 * Texts of the Create Routine wizard, CreateRoutineDialog. The created messages take the routine name as {0}.
 */
public class resourceCreateRoutine extends ListResourceBundle {
    /**
     * ListResourceBundle reads its lookup from the static array returned here, so every instance
     * shares these rows.
     */
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * Keys are matched exactly, including case, so F_Externalname and F_ExternalBody_Title must be
     * fetched with their spelling as it stands. The headings TableColNames_Length and
     * TableColNames_Scale, and the page texts SP3_Message and F4_Message, describe the same
     * parameter columns. Editing one group's wording therefore does not change the other. The two
     * created messages are MessageFormat patterns: args {"p1"} give "Procedure p1 has been
     * created." SP_ProcedureName and F_FunctionName hold the same text under separate keys.
     */
    static final Object[][] contents = {
	    {"Main_Title_Wizard", "Create Routine"},
	    {"Main_Title_Procedure", "Create Procedure"},
	    {"Main_Title_Function", "Create Function"},
	    {"R_Message", "This wizard creates a Java procedure or function.\nChoose which one to create."},
	    {"BorderTitle_SQLRoutines", "SQL routines"},
	    {"RadioButton_Procedures", "Procedure"},
	    {"RadioButton_Functions", "Function"},
	    {"SP2_Message", "Enter the name of the procedure and its external name:\nthe static Java method that it runs, as package.Class.method."},
	    {"SP_ProcedureName", "Name"},
	    {"SP_ProcedureName_Title", "Procedure name"},
	    {"SP_ExternalName", "External name"},
	    {"SP_ExternalName_Title", "Java method"},
	    {"SP3_Message", "Add the parameters of the procedure: name, SQL type,\nmode (IN, OUT or INOUT), and length and scale if the type has them."},
	    {"SP_Parameters_Columns_Title", "Parameters"},
	    {"SP4_Message", "This is the statement that creates the procedure.\nYou may edit it. Press Finish to run it."},
	    {"SP_GeneratedStoredProcedure_Title", "CREATE PROCEDURE statement"},
	    {"F2_Message", "Enter the name of the function and its external name:\nthe static Java method that it runs, as package.Class.method."},
	    {"F_FunctionName", "Name"},
	    {"F_FunctionName_Title", "Function name"},
	    {"F_Externalname", "External name"},
	    {"F_ExternalBody_Title", "Java method"},
	    {"F3_Message", "Choose the SQL type that the function returns,\nand its size if the type has one."},
	    {"F_ReturnType_Title", "Return type"},
	    {"MSG_Label_Return_Type", "Type"},
	    {"F_ReturnType_Size", "Size"},
	    {"F_ReturnType_Size_Title", "Return size"},
	    {"F4_Message", "Add the parameters of the function: name, SQL type,\nand length and scale if the type has them."},
	    {"F_Parameter_Column_Title", "Parameters"},
	    {"F5_Message", "This is the statement that creates the function.\nYou may edit it. Press Finish to run it."},
	    {"F_GeneratedFunction_Title", "CREATE FUNCTION statement"},
	    {"TableColNames_Name", "Name"},
	    {"TableColNames_SQLType", "SQL Type"},
	    {"TableColNames_Type", "Mode"},
	    {"TableColNames_Length", "Length"},
	    {"TableColNames_Scale", "Scale"},
	    {"TableButton_Add", "Add"},
	    {"TableButton_Delete", "Delete"},
	    {"TableSQLType_Combo_ToolTip", "Click to choose the SQL type"},
	    {"TableSQLType_Header_ToolTip", "Click a cell to choose a value"},
	    {"TableParameterType_Combo_ToolTip", "Click to choose IN, OUT or INOUT"},
	    {"MSG_Deleted_Sucessful", "The parameter has been deleted."},
	    {"MSG_No_Rows_To_Delete", "There are no parameters to delete."},
	    {"MSG_Please_Select_A_Row", "Please select a parameter first."},
	    {"MSG_Procedure_Created_OK", "Procedure {0} has been created."},
	    {"MSG_Function_Created_OK", "Function {0} has been created."},
	    {"MSG_Create_Procedure", "Create Procedure"},
	    {"MSG_Create_Function", "Create Function"}
	};
}
