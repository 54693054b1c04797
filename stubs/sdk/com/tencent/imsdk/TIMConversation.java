// Stand-in for com.tencent.imsdk.TIMConversation (Tencent IM SDK). The app names this type for one field
// in LiveCourseActivity and never creates or calls it; the only Maven Central build (imsdk 5.1.62) is an
// 8 MB AAR of native code and resources, too much for a type, so an empty class stands in.
package com.tencent.imsdk;

public class TIMConversation {
}
